/*
 * Picks the BaseHeaderView subclass for a comment screen from a type string, the isLocal flag and,
 * for type "1", the session's platform value, and builds it with the given Activity.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Intent;

import com.evvenix.base.UserSession;

class HeaderViewFactory {
    private String type;
    private boolean isLocal;
    private Activity activity;

    HeaderViewFactory(String type, boolean isLocal, Activity activity) {
        this.type = type;
        this.isLocal = isLocal;
        this.activity = activity;
    }

    BaseHeaderView createHeader() {
        BaseHeaderView headerView = null;
        // A type other than "1", "2" or "3" returns null, and a null type throws
        // NullPointerException at this switch.
        switch (type) {
            case "1":
                // Platform 1 passes isLocal on to CommentHeaderView; any other platform picks
                // between the two header classes below by isLocal.
                if (UserSession.getInstance().getPlatform() == 1) {
                    headerView = new CommentHeaderView(activity, isLocal);
                } else {
                    if (!isLocal) {
                        headerView = new SteamPriceHeader(activity);
                    } else {
                        headerView = new GameCommentHeader(activity);
                    }
                }
                break;
            case "2":
                if (!isLocal) {//专辑评论
                    Intent intent = activity.getIntent();
                    // The cover URL comes from the hosting Activity's cover_image extra and is
                    // null when that extra is absent.
                    String coverImage = intent.getStringExtra("cover_image");
                    headerView = new AlbumHeaderView(activity, coverImage);
                } else {//游戏评论
                    headerView = new CommentGameHeader(activity,true);
                }
                break;
            case "3":
                if (isLocal) {//公告
                    headerView = new NewsCommentHeader(activity);
                } else {

                    headerView = new EmptyCommentHeader();
                }
                break;
        }
        return headerView;
    }
}
