/*
 * Feeds a horizontal strip of image URLs, sizing each cell from the screen width so that two or
 * three images fill a row. The adapter callbacks delegate to the public createImageHolder and
 * bindImageHolder. setImages replaces the list only when given a non-empty one, while addImages
 * appends and refreshes the whole strip.
 */
package com.torlavio.youxitang.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;

import java.util.ArrayList;
import java.util.List;

public class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.ImageHolder> {

    private Context context;
    private List<String> images;

    public ImageStripAdapter(Context context) {
        this.context = context;
        images = new ArrayList<>();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        bindImageHolder(holder, position);
    }

    public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_flash, parent, false));
    }

    public void bindImageHolder(ImageHolder holder, int position) {
        String item = images.get(position);
        int imageWidth;
        // Exactly two images split the screen in half, and any other count is divided by three.
        // For example, on a 1080 px screen where dpToPx(25) gives 75, each of two images is (1080
        // - 75) / 2 = 502 px wide.
        if (images.size() == 2) {
            imageWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(25, context)) / 2;
        } else {
            imageWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(30, context)) / 3;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        layoutParams.width = imageWidth;

        // An empty URL loads nothing, so the cell keeps whatever the holder showed before.
        if (!TextUtils.isEmpty(item)) {
            Glide.with(ZybApplication.context)
                    .load(item)
                    .into(holder.image);
        }
        holder.itemView.setEnabled(false);
    }

    public void setImages(List<String> urls) {
        // A null or empty list leaves the current images untouched instead of clearing them.
        if (urls != null && !urls.isEmpty()) {
            images.clear();
            addImages(urls);
        }
    }

    /**
     * Appends the URLs and rebinds every cell. This is needed because cell width depends on the
     * total count, which changes when going from 2 to 3 images.
     */
    public void addImages(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        images.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
