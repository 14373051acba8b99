/*
 * Displays one full-size image as a page of the gallery pager. onViewCreated reads image_url and
 * is_current from the arguments and starts a background Glide download of the URL. For the current
 * page it also gives the image view the shared transition name and resumes the activity's
 * postponed enter transition. When the download ends, the file path is set on the ScaleImageView,
 * or a toast reports the failure; tapping the image finishes the activity with its return
 * transition.
 */
package com.torlavio.youxitang.news.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvenix.base.BaseFragment;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;

import java.io.File;

/**
 * 大图
 */
public class ScaleImageFragment extends BaseFragment {

    private ScaleImageView imageView;
    /**
     * Cached in onCreate; the download task and the click listener both use it.
     */
    private Activity activity;

    /**
     * Read by ScaleImageActivity's shared-element callback; it is null until onViewCreated runs.
     */
    public View getImageView() {
        return imageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scale_image, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        imageView = (ScaleImageView) rootView.findViewById(R.id.scale_image);
        Bundle bundle = getArguments();
        boolean isInitImage = false;
        if (bundle != null) {
            isInitImage = bundle.getBoolean("is_current");
            String imgUrl = bundle.getString("image_url");
            if (!TextUtils.isEmpty(imgUrl))
                new ImageDownloadTask().execute(imgUrl);
        }
        // Resuming here lets the transition start without waiting for the download.
        if (isInitImage) {
            String transitionName = getResources().getString(R.string.trans_name);
            ViewCompat.setTransitionName(imageView, transitionName);
            android.support.v4.app.ActivityCompat.startPostponedEnterTransition(getActivity());
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                android.support.v4.app.ActivityCompat.finishAfterTransition(activity);
            }
        });
    }


    /**
     * An inner task, because it writes into this fragment's imageView and uses its activity when
     * it finishes.
     */
    class ImageDownloadTask extends AsyncTask<String, Object, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            File imageFile = null;
            try {
                // Stays null on any failure, which onPostExecute turns into the failure toast.
                imageFile = Glide.with(activity).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageFile;
        }

        @Override
        protected void onPostExecute(File imageFile) {
            super.onPostExecute(imageFile);
            // Resumed on success and on failure alike, so the postponed transition is not left
            // waiting on this page.
            android.support.v4.app.ActivityCompat.startPostponedEnterTransition(activity);
            if (imageFile == null)
                ToastUtils.showToast(activity, "大图下载失败");
            else
                imageView.setImageUri(imageFile.getAbsolutePath());
        }
    }

}
