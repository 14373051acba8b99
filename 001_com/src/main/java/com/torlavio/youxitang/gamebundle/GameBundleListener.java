/*
 * Receives raw bundle request outcomes: the loaded data, a failure code and message, or nothing.
 */
package com.torlavio.youxitang.gamebundle;

import com.torlavio.youxitang.gamebundle.bean.GameBundleDetailBean;

public interface GameBundleListener {
    void onLoaded(GameBundleDetailBean bundle);
    void onFailure(int code, String errmsg);
    void onEmpty();
}
