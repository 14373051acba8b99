/*
 * Shows a full-screen, swipeable gallery of images and lets the user save the one on screen.
 * onCreate postpones the shared-element enter transition, builds the listeners, and reads the
 * start position and URL list from the intent. It then binds the views and fills the ViewPager
 * with one ScaleImageFragment per URL. currentPosition and currentFragment are shared by the page
 * listener, the save button and the shared-element callback, so saving and the return transition
 * both act on the image now shown.
 */
package com.torlavio.youxitang.news.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.ApiConfig;
import com.evvenix.base.util.FileUtils;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.view.DetailPagerAdapter;
import com.evvenix.base.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大图
 */
public class ScaleImageActivity extends BaseActivity {
    private View.OnClickListener saveClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Starts from the intent's current_position extra (default 0) and then follows onPageSelected.
     */
    private int currentPosition;
    /**
     * Null when the intent has no url_list extra, so most users check for null or empty first.
     */
    private List<String> imageUrls;
    private ViewPager viewPager;
    private TextView pageIndicator;
    /**
     * Built once in setupViewPager in URL order, so index i holds the fragment for
     * imageUrls.get(i).
     */
    private ArrayList<Fragment> fragments;
    private final int requestCode = 1001;

    /**
     * Fragment whose image view is mapped as the shared element; it stays null if the start
     * position matches no URL.
     */
    private ScaleImageFragment currentFragment;
    /**
     * 返回前一个界面,返回指示用于fragment共享动画
     **/
    @Override
    public void finishAfterTransition() {
        // Set the result.
        setResult(Activity.RESULT_OK);

        // The result is set before super so that it is delivered with the finishing activity.
        super.finishAfterTransition();
    }


    private void bindViews() {
        // saveClickListener and pageChangeListener must already exist here, so createListeners has
        // to run before this method.
        findViewById(R.id.scale_image_save_layout).setOnClickListener(saveClickListener);
        viewPager = (ViewPager) findViewById(R.id.scale_image_viewpager);
        pageIndicator = (TextView) findViewById(R.id.scale_image_pages);
        // With position 2 and five URLs the indicator reads 3/5; with no list it is left blank.
        if (imageUrls != null)
            pageIndicator.setText((currentPosition + 1) + "/" + this.imageUrls.size());
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * 给viewpager适配
     */
    private void setupViewPager() {
        // With no URLs the pager gets no adapter and fragments stays null, which the page listener
        // checks for.
        if (this.imageUrls == null || this.imageUrls.size() == 0)
            return;
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < this.imageUrls.size(); i++) {
            ScaleImageFragment fragment = new ScaleImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image_url", this.imageUrls.get(i));
            // Only the start page is flagged is_current; that fragment sets the transition name
            // and resumes the postponed enter transition.
            if (currentPosition == i) {
                bundle.putBoolean("is_current", true);
                currentFragment = fragment;
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager(), fragments));
        // Called after setAdapter, because the pager needs its adapter to move to the start page.
        viewPager.setCurrentItem(currentPosition);
    }


    /**
     * 延迟共享动画
     **/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void postponeSharedTransition() {
        // The enter transition can only be postponed from Lollipop on; on older versions the
        // screen simply opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }
    }

    /**
     * 设置共享元素过渡状态显示
     */
    private void setupSharedElementCallback() {
        // This name must match the transition name that ScaleImageFragment gives its image view.
        final String transName = getResources().getString(R.string.trans_name);
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(names, sharedElements, sharedElementSnapshots);
            }

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Maps the first shared element name to the child ImageView.
                if (currentFragment != null) {
                    names.clear();
                    names.add(transName);
                    sharedElements.clear();
                    sharedElements.put(transName, currentFragment.getImageView());
                }
            }

            @Override
            public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(names, sharedElements, sharedElementSnapshots);
            }
        });
    }

    private void createListeners() {
        saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scale_image_save_layout://保存
                        // Checks the bounds before the get below, so an empty list or an
                        // out-of-range position shows the failure toast instead of throwing.
                        if (imageUrls == null || imageUrls.size() == 0 || currentPosition < 0 || currentPosition >= imageUrls.size())
                            ToastUtils.showToast(ScaleImageActivity.this, "保存失败：图片不存");
                        else {
                           String imageUrl = imageUrls.get(currentPosition);
                            if (TextUtils.isEmpty(imageUrl))
                                ToastUtils.showToast(ScaleImageActivity.this, "图片下载失败");
                            else
                                new SaveImageTask(imageUrl).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                    default:
                        break;
                }
            }
        };

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is updated first, so the indicator, the save button and the shared
                // element all use the newly shown page.
                currentPosition = position;
                pageIndicator.setText((currentPosition + 1) + "/" + imageUrls.size());
                if (fragments == null || fragments.size() == 0 | currentPosition < 0 || currentPosition >= fragments.size())
                    return;
                currentFragment = (ScaleImageFragment) fragments.get(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        };
    }


    /**
     * Static, so it holds no reference to the activity; it uses the application context from
     * AppContext for both the download and the toasts.
     */
    public static class SaveImageTask extends AsyncTask<Boolean, Object, Boolean> {

        private String imageUrl;

        public SaveImageTask(String url) {
            this.imageUrl = url;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                // In Glide, Integer.MIN_VALUE for both sizes means the original size; get() blocks
                // until the file is ready, which is why this runs in doInBackground.
                File imageFile = Glide.with(AppContext.context).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                FileUtils.saveToGallery(AppContext.context, imageFile, false);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSaveSuccess) {
            super.onPostExecute(isSaveSuccess);
            // Runs on the main thread, so showing the toast here is allowed.
            if (isSaveSuccess)
                ToastUtils.showLongToast(AppContext.context, "图片已保存（手机相册 -> " + ApiConfig.folderName + "）");
            else
                ToastUtils.showToast(AppContext.context, "保存失败：图片不存在或SD卡不可用");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_image);
        // Postponed before any content loads; ScaleImageFragment resumes it once the current
        // page's view is ready.
        postponeSharedTransition();
        // Listeners must exist before bindViews attaches them.
        createListeners();
        Intent intent = getIntent();
        // Without an intent the position stays 0 and imageUrls stays null, which leaves the pager
        // empty.
        if (intent != null) {
            currentPosition = intent.getIntExtra("current_position", 0);
            imageUrls = intent.getStringArrayListExtra("url_list");
        }

        bindViews();
        setupViewPager();
        setupSharedElementCallback();
    }

}
