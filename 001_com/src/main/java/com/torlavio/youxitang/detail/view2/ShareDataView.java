/*
 * Receives data to share, either a bare URL or content, image, title and URL, each tagged with a
 * share type.
 */
package com.torlavio.youxitang.detail.view2;

public interface ShareDataView {
    void onShare(String shareUrl, String shareType);
    void onShareWithContent(String content, String image, String title, String url, String shareType);
}
