/*
 * Opens the full-screen image viewer for a post image. The viewer is started at the clicked
 * image's position and gets the post's whole image URL list.
 */
package com.torlavio.youxitang.community.detail;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

import android.view.View;

import com.torlavio.youxitang.news.view.ScaleImageActivity;

import java.util.List;

final class ImageClickListener implements View.OnClickListener {
    /**
     * The index of the clicked image within the post's image list, set while the header is built.
     */
    final int position;
    final CommunityDetailActivity activity;
    final View view;

    ImageClickListener(int position, CommunityDetailActivity activity, View view) {
        super();
        this.position = position;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        Pair[] extras = new Pair[2];
        // Tells the viewer which image to show first.
        extras[0] = TuplesKt.to("current_position", this.position);
        // Reads the list from the activity's cached post, the same list the header used to make
        // the images.
        List<String> postImg = CommunityDetailActivity.getCommunityItemOf(this.activity).getPostImg();
        if (postImg == null) {
            Intrinsics.throwNpe();
        }
        // The whole list is passed so the viewer can move between all of the post's images.
        extras[1] = TuplesKt.to("url_list", postImg);
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this.activity,
                ScaleImageActivity.class,
                extras);
    }
}
