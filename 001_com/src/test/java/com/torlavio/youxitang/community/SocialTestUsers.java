/*
 * Sets the shared login state for tests: logIn parses a user record in a data envelope and saves
 * it to the UserSession singleton, and logOut clears it, so a test calls one of them before
 * opening a screen.
 */
package com.torlavio.youxitang.community;

import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.net.GsonProvider;

/** The seed user of the backend stand-in, logged in or out. */
public final class SocialTestUsers {

    public static void logIn() {
        UserSession.getInstance().saveUserInfo(GsonProvider.getGson().fromJson(
                "{\"data\":{\"user_id\":\"10001\",\"token\":\"7f3c2a9e10001\",\"nickname\":\"游戏堂玩家\",\"avatar\":\"a.png\"}}",
                UserInfoBean.class));
    }

    public static void logOut() {
        UserSession.getInstance().clear();
    }
}
