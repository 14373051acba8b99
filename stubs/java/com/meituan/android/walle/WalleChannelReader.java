/*
 * Stand-in for Meituan Walle's channel reader, which no registry serves. Walle reads the channel
 * that a packaging step writes into the APK's signing block; this build writes none, so there is
 * no channel: the app's own.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
