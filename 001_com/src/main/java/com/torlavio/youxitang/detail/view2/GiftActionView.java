/*
 * Feedback for gift actions: plain messages, general errors with a code, errors tied to an action
 * id, and a loading state.
 */
package com.torlavio.youxitang.detail.view2;

public interface GiftActionView {
    void showMessage(String msg);
    void showError(int code, String msg);
    void showActionError(int actionId, String msg);
    void showLoading();
}
