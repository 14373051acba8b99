/*
 * Callbacks reporting whether a follow or like action succeeded, each with a message.
 */
package com.torlavio.youxitang.detail.view2;

public interface ActionResultView {
    void onFollowResult(boolean result, String msg);
    void onLikeResult(boolean result, String msg);
}
