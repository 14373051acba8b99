/*
 * Shows a game cover inside a header inflated by BaseHeaderView, loading it with Glide from the
 * constructor's URL and later from a CommentGameBean passed to bindData.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentGameBean;

public final class AlbumHeaderView extends BaseHeaderView {

    private final String coverUrl;
    private View headerView;
    public AlbumHeaderView(Context context, String coverUrl) {
        super(R.layout.view_album_header,context);
        this.coverUrl=coverUrl;
        // The base constructor already ran bindView while coverUrl was still null. headerView
        // keeps the root it stored then because it has no initializer, so this second call reloads
        // the cover with the real URL.
        bindView(headerView);
    }

    @Override
    protected void bindView(View headerView) {
        this.headerView = headerView;
        if (headerView != null) {
            Glide.with(context).load(coverUrl).dontAnimate().into((ImageView) headerView.findViewById(R.id.game_cover));
        }
    }

    @Override
    protected void bindData(CommentGameBean commentGame) {
        if (headerView != null) {
            Glide.with(context).load(commentGame != null ? commentGame.getCover_image() : null).dontAnimate().into((ImageView) headerView.findViewById(R.id.game_cover));
        }
    }
}
