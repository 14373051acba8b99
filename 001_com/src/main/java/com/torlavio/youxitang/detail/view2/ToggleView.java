/*
 * Reports a toggle action's outcome as a success flag and a message.
 */
package com.torlavio.youxitang.detail.view2;

public interface ToggleView {
    void onToggleResult(boolean result, String msg);
}
