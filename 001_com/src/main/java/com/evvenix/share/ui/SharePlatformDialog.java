/*
 * Shows share targets in a bottom-sheet grid and reports the tapped one to a listener. The
 * constructor fills five default targets; Params.apply or the setters can then change the outer
 * layout, the cell layout and the list. Nothing is inflated until buildContentView, which also
 * hands the current list to a new PlatformAdapter. Configuration therefore has to come before it,
 * and showExpanded after it.
 */
package com.evvenix.share.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.share.R;
import com.evvenix.share.entity.PlatformDetailBean;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformDialog extends BottomSheetDialog {

    private int layoutRes;
    private List<PlatformDetailBean> platforms; // 平台

    private GridView gridView;
    private PlatformAdapter adapter;
    private Context context;
    private View contentView;
    private PlatformSelectListener platformSelectListener;

    /**
     * 分享列表中item的布局 resId
     */
    private int itemLayoutRes;


    public SharePlatformDialog(Context context) {
        super(context);
        this.context = context;
        initPlatforms();
    }

    public void setOnPlatformSelectListener(PlatformSelectListener listener) {
        platformSelectListener = listener;
    }

    /**
     * 在原有平台上面增加
     */
    public void addPlatforms(List<PlatformDetailBean> addPlatforms) {
        // A null argument is ignored. Changes made after buildContentView are not seen by the
        // adapter, which has already copied the list.
        if (platforms == null || addPlatforms == null) {
            return;
        }
        platforms.addAll(addPlatforms);
    }

    public void setItemLayoutRes(int res) {
        itemLayoutRes = res;
    }

    /**
     * 需要分享的平台
     */
    public void setPlatforms(List<PlatformDetailBean> newPlatforms) {
        // Replaces every default target; an empty list leaves the grid empty, while Params.apply
        // skips empty lists.
        if (platforms == null || newPlatforms == null) {
            return;
        }
        platforms.clear();
        platforms.addAll(newPlatforms);
    }

    public void buildContentView() {
        // Uses setContentView(View), which is not overridden, so this is where the dialog actually
        // gets its view.
        contentView = LayoutInflater.from(context).inflate(getLayoutRes(), null, false);
        setContentView(contentView);
        // 初始化view
        setupGrid();
    }

    /**
     * Zero falls back to dialog_share and stores it; a later setContentView(int) still overwrites
     * the field and wins on the next buildContentView.
     */
    public int getLayoutRes() {
        if (layoutRes == 0) {
            layoutRes = R.layout.dialog_share;
        }
        return layoutRes;
    }

    public void initPlatforms() {
        platforms = new ArrayList<>();
        PlatformDetailBean pyqBean = new PlatformDetailBean();
        pyqBean.setNameCh("朋友圈");
        pyqBean.setPlatform(WechatMoments.NAME);
        pyqBean.setPlatformIcon(R.drawable.share_pyq_ic);
        platforms.add(pyqBean);

        PlatformDetailBean weixinBean = new PlatformDetailBean();
        weixinBean.setNameCh("微信");
        weixinBean.setPlatform(Wechat.NAME);
        weixinBean.setPlatformIcon(R.drawable.share_weixin_ic);
        platforms.add(weixinBean);

        PlatformDetailBean weiboBean = new PlatformDetailBean();
        weiboBean.setNameCh("微博");
        weiboBean.setPlatform(SinaWeibo.NAME);
        weiboBean.setPlatformIcon(R.drawable.share_sina_ic);
        platforms.add(weiboBean);

        PlatformDetailBean qqBean = new PlatformDetailBean();
        qqBean.setNameCh("QQ");
        qqBean.setPlatform(QQ.NAME);
        qqBean.setPlatformIcon(R.drawable.share_qq_ic);
        platforms.add(qqBean);

        PlatformDetailBean qzoneBean = new PlatformDetailBean();
        qzoneBean.setNameCh("QQ空间");
        qzoneBean.setPlatformIcon(R.drawable.share_qzone_ic);
        qzoneBean.setPlatform(QZone.NAME);
        platforms.add(qzoneBean);
    }

    public void setupGrid() {
        // findViewById needs the content view set first, which buildContentView does before
        // calling this; the outer layout must contain share_list.
        gridView = (GridView) findViewById(R.id.share_list);
        adapter = new PlatformAdapter(getContext());
        // 布局
        adapter.setItemLayoutRes(itemLayoutRes);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check guards against a position beyond the dialog's list. The dialog is
                // dismissed before the listener runs, and a listener must have been set, since it
                // is called without a null check.
                if (platforms.size() > position) {
                    PlatformDetailBean bean = platforms.get(position);
                    if (bean != null) {
                        dismiss();
                        platformSelectListener.onPlatformSelected(bean);
                    }
                }
            }
        });
        // The adapter copies the list here, so this is the snapshot the grid shows.
        adapter.setPlatforms(platforms);
        gridView.setAdapter(adapter);

    }

    public void showExpanded() {
        // The parent is the bottom-sheet container the dialog wraps the content in, so contentView
        // must already exist from buildContentView.
        View parent = (View) contentView.getParent();
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((parent));
        // Both measure specs are zero, which is UNSPECIFIED, so the view reports its full natural
        // height. Using that as the peek height opens the sheet with all content visible.
        contentView.measure(0, 0);
        behavior.setPeekHeight(contentView.getMeasuredHeight());

        CoordinatorLayout.LayoutParams params = (
                CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);

        show();
    }

    @Override
    public void setContentView(int layoutRes) {
        // Only records the resource id instead of inflating, so Params.apply can choose the layout
        // before buildContentView inflates it.
        this.layoutRes = layoutRes;
    }

    public static class Params {
        public Context context;
        public int layoutRes;
        public int itemLayoutRes;
        public List<PlatformDetailBean> platforms;
        public List<PlatformDetailBean> extraPlatforms;

        /**
         * Zero ids and null or empty lists are skipped, leaving the dialog's defaults in place.
         */
        public void apply(SharePlatformDialog dialog) {
            if (layoutRes != 0) {
                dialog.setContentView(layoutRes);
            }

            if (itemLayoutRes != 0) {
                dialog.setItemLayoutRes(itemLayoutRes);
            }

            if (platforms != null && !platforms.isEmpty()) {
                dialog.setPlatforms(platforms);
            }

            // setPlatforms clears the list, so platforms replaces the defaults and extraPlatforms
            // is added after whichever list is in place.
            if (extraPlatforms != null && !extraPlatforms.isEmpty()) {
                dialog.addPlatforms(extraPlatforms);
            }
        }
    }


    public interface PlatformSelectListener {
        void onPlatformSelected(PlatformDetailBean bean);
    }
}
