package com.torlavio.youxitang.community.detail;

import a.c.b.j;
import a.e_2;
import a.g_2;

import android.view.View;

import com.torlavio.youxitang.news.view.ScaleImageActivity;

import java.util.List;

/**
 * Opens the full-screen image viewer at the tapped image, passing every post image.
 */
final class ImageClickListener implements View.OnClickListener {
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
        e_2[] extras = new e_2[2];
        extras[0] = g_2.a("current_position", this.position);
        // Read from the activity at click time; these listeners only exist when the list was
        // non-empty.
        List<String> postImg = CommunityDetailActivity.getCommunityItemOf(this.activity).getPostImg();
        if (postImg == null) {
            j.a();
        }
        extras[1] = g_2.a("url_list", postImg);
        org.a.a.a.a_2.b(this.activity,
                ScaleImageActivity.class,
                extras);
    }
}
