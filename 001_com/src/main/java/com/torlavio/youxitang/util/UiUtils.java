/*
 * Stateless display helpers: rating colours drawn from the current skin, count shortening,
 * resolving a Uri to a file path and building a game detail URL per platform. It also adapts text
 * changes to a callback and sets a left compound drawable. Platform-dependent results read
 * UserSession, where 2 selects the Steam variant.
 */
package com.torlavio.youxitang.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;

import java.text.DecimalFormat;

public final class UiUtils {

    /**
     * A null rating gets T19_3. Because inRange accepts only whole numbers, 0–2 map to T19_2, 3–5
     * to T19_5, 6–8 to T19_1, and 9 and 10 to T19_3 because they are above 8.4. Fractional or
     * out-of-range values such as 7.5 fall through to T19_3.
     */
    public static final int getRatingColor(Float rating, Context context) {
        if (rating == null) {
            return SkinResources.getSkinColor(R.color.T19_3, context);
        }
        if (inRange(0, 2, rating.floatValue())) {
            return SkinResources.getSkinColor(R.color.T19_2, context);
        } else if (inRange(3, 5, rating.floatValue())) {
            return SkinResources.getSkinColor(R.color.T19_5, context);
        } else if (inRange(6, 10, rating.floatValue())) {
            return rating.floatValue() > 8.4 ? SkinResources.getSkinColor(R.color.T19_3, context) : SkinResources.getSkinColor(R.color.T19_1, context);
        }
        return SkinResources.getSkinColor(R.color.T19_3, context);
    }

    /**
     * Whether value lies in first..last the way Kotlin's "in" takes a float against an int range:
     * only a whole number does.
     */
    private static boolean inRange(int first, int last, float value) {
        // The cast test rejects fractions: 2.5 differs from 2, so 2.5 is outside 0..2 even though
        // it lies between the ends.
        return value == (int) value && first <= value && value <= last;
    }

    /**
     * Values above 9999 are divided by 10000 and shown with one decimal using DecimalFormat's
     * default half-even rounding, so 12345 gives "1.2w" and 99999 gives "10.0w".
     */
    public static final String formatCount(int count) {
        String display = String.valueOf(count);

        if (count > 9999) {
            DecimalFormat format = new DecimalFormat("#.0");
            display = format.format(count / 10000d) + "w";
        }
        return display;
    }

    /**
     * A Uri with no scheme or with the file scheme gives its path directly. A content Uri is
     * queried for the media DATA column, and "" comes back when the query yields no row or lacks
     * that column. Any other scheme also gives "".
     */
    public static final String getPathFromUri(Uri receiver, Context context) {
        String path = "";
        if (receiver.getScheme() == null) {
            path = receiver.getPath();
        } else if ("file".equals(receiver.getScheme())) {
            path = receiver.getPath();
        } else if ("content".equals(receiver.getScheme())) {
            Cursor cursor = context.getContentResolver().query(receiver, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                        path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }

    public static final String buildDetailUrl(String receiver) {
        String domain;
        // The switch is on the constant 3, so the default domain is the one used.
        switch (3) {
            case 2:
                domain = "http://gr.pp.gamesite.example/";
                break;
            case 1:
                domain = "http://gr.test.gamesite.example/";
                break;
            default:
                domain = "http://gr.gamehost.example/";
        }
        UserSession session = UserSession.getInstance();
        // Platform 2 gets the steam/detail/ path and every other value gets the mobile/detail/
        // path, with the argument appended as is.
        return session.getPlatform() == 2 ? domain + "steam/detail/" + receiver : domain + "mobile/detail/" + receiver;
    }

    public static final void setOnTextChange(EditText receiver, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> lisener) {
        receiver.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty text reaches the listener as "", so the listener never receives
                // null.
                if (s != null && !(s.length() == 0)) {
                    lisener.invoke(s.toString());
                } else {
                    lisener.invoke("");
                }
            }
        });
    }

    public static final void setLeftDrawable(TextView receiver, int resId) {
        Drawable drawable = ContextCompat.getDrawable(receiver.getContext(), resId);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        receiver.setCompoundDrawables(drawable, null, null, null);
    }
}
