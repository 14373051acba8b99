/*
 * Implemented by a list adapter that SearchActivity.hideKeyboard asks to clear its history.
 */
package com.torlavio.youxitang.gaminglibrary.search;

public interface SearchHistoryListener {
    void clearHistory();
}
