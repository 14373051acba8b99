package com.evvenix.share;

import cn.sharesdk.framework.PlatformActionListener;

import com.evvenix.share.entity.ShareContent;

/**
 * Hears how a share or a third-party sign-in went, and says what to share on a platform.
 */
public interface ShareCallback extends PlatformActionListener {
    ShareContent getShareContent(String platform);
}
