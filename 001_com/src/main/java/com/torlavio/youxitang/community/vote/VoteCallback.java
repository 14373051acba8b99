/*
 * A single no-argument callback, onComplete, for being told that something finished.
 */
package com.torlavio.youxitang.community.vote;

public interface VoteCallback {
    void onComplete();
}
