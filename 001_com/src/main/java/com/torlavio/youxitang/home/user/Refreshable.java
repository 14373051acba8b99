/*
 * Declares a single refresh() hook for screens whose content can be reloaded on demand.
 */
package com.torlavio.youxitang.home.user;

public interface Refreshable {
    void refresh();
}
