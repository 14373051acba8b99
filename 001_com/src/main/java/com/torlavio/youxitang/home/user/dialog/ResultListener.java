/*
 * Callback that delivers a request code together with an IntPair result.
 */
package com.torlavio.youxitang.home.user.dialog;

public interface ResultListener {
	void onResult(int code, IntPair pair);
}
