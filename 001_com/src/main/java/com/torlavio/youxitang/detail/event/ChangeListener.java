/*
 * Callback for ChangeNotifier broadcasts, receiving the flag passed to notifyListeners.
 */
package com.torlavio.youxitang.detail.event;

public interface ChangeListener {
    void onChanged(String flag);
}
