/*
 * Persists whether the user accepted the agreement as a boolean in private preferences; commit
 * writes synchronously before returning, and a value that was never set reads back as false.
 */
package com.evvenix.base.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AgreementPrefs {
    public static void setAgreementAccepted(Context context, boolean accepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences("all_first_tag", Context.MODE_PRIVATE).edit();
        editor.putBoolean("accept_agreement", accepted);
        editor.commit();
    }

    public static boolean isAgreementAccepted(Context context) {
        return context.getSharedPreferences("all_first_tag", Context.MODE_PRIVATE).getBoolean("accept_agreement", false);
    }
}
