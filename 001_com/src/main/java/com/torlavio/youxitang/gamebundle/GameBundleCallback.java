/*
 * Receives bundle load results on the screen, each tagged with whether it answered a refresh.
 */
package com.torlavio.youxitang.gamebundle;

import com.torlavio.youxitang.gamebundle.bean.GameBundleDetailBean;

public interface GameBundleCallback {
    void onLoaded(GameBundleDetailBean bundle, boolean refresh);

    void onNoData(boolean refresh);

    void onLoadError(int code, String errmsg, boolean refresh);
}
