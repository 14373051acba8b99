/*
 * FlexboxLayoutManager for tag lists that wraps the tags across lines. Vertical scrolling is
 * turned off, so a row's tag list never scrolls by itself.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import android.content.Context;

import com.torlavio.youxitang.gaminglibrary.beans.MoreMobileGameBean;
import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * 标签列表使用的 FlexboxLayoutManager
 */
public final class TagLayoutManager extends FlexboxLayoutManager {
    final MoreMobileGameBean gameBean;
    final MoreGameAdapter.MoreGameHolder holder;

    TagLayoutManager(Context context, MoreGameAdapter.MoreGameHolder holder, MoreMobileGameBean gameBean) {
        super(context);
        this.holder = holder;
        this.gameBean = gameBean;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
