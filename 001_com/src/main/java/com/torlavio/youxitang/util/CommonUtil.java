/*
 * Number formatting for displayed counts, plus a helper that opens the login screen for a result.
 */
package com.torlavio.youxitang.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.login.view.LoginActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CommonUtil {
    /**
     * Below 10000 the number is shown as is. From 10000 to 99999 it is divided by 10000 and cut to
     * one decimal with FLOOR, so 15678 gives "1.5W". From 100000 up, integer division drops the
     * fraction, so 123456 gives "12W".
     */
    public static String formatNumber(long number) {
        String formatNum;
        if (number < 10000) {
            formatNum = String.valueOf(number);
        } else if (number < 100000) {
            //1w-10w时保留一位小数
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            formatNum = decimalFormat.format(number / 10000f) + "W";
        } else {
            //10万及以上舍弃小数
            formatNum = number / 10000 + "W";
        }
        return formatNum;
    }

    /**
     * Returns null for null, empty or non-numeric input, and otherwise the formatNumber result.
     */
    public static String formatNumberString(String number) {
        String formatNum = null;
        if ( !TextUtils.isEmpty(number) ) {
            try {
                formatNum = formatNumber(Long.valueOf(number));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return formatNum;
    }

    public static void startLoginForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
        // The custom animation is set right after the activity is started so that it applies to
        // this transition.
        activity.overridePendingTransition(R.anim.anim_login_in, R.anim.anim_login_out);
    }
}
