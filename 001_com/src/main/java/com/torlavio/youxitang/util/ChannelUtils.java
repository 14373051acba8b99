package com.torlavio.youxitang.util;

import android.text.TextUtils;

import com.evvenix.base.AppContext;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

    /**
     * An empty channel or "Evvenix" counts as the app's own channel. Any other channel is third
     * party.
     */
    public static boolean isThirdPartyChannel() {
        String channel = WalleChannelReader.getChannel(AppContext.context);
        return !TextUtils.isEmpty(channel) && !"Evvenix".equals(channel);
    }

}
