/*
 * String helpers for reading the device number, checking nicknames, hashing with MD5 and stripping
 * whitespace. The two nickname checks share the same forbidden-character class and the same rule
 * order, but one writes the message onto an EditText while the other returns it.
 */
package com.evvenix.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 获取本机手机号码（去掉 +86 前缀）
     * @param context
     * @return String
     */
    public static String getPhoneNumber(Context context) {
        String currentPhone = "";
        try {
            // Any exception, for example from a missing phone permission, leaves the empty string;
            // "+86" is removed wherever it occurs in the number.
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr != null) {
                if (phoneMgr.getLine1Number() != null) {
                    currentPhone = phoneMgr.getLine1Number().replace("+86", "");
                }
            }
        } catch (Exception e) { }
        return currentPhone;
    }

    /**
     * 昵称验证
     * @param etUserName
     * @return
     */
    public static boolean validateNickname(EditText etUserName) {

        boolean result = false;
        if (etUserName != null) {
            // Checks run in the order empty, forbidden character, shorter than 3, all digits,
            // longer than 10, and only the first failure is shown; lengths here count untrimmed
            // text, so " ab " passes here while checkNickname rejects it.
            String userName = etUserName.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                etUserName.setError("没有昵称怎么一起玩耍");
            } else if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(userName).find()) {
                etUserName.setError("昵称不能包含奇怪的字符");
            } else if (userName.length() < 3) {
                etUserName.setError("昵称太短小(3~10个字符)");
            } else if (isAllDigits(userName)) {
                etUserName.setError("用户名不允许输入纯数字字符！");
            } else if (userName.length() > 10) {
                etUserName.setError("当超出10个字时，输入无效");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断字符串是否为 null 或空串
     *
     * @param line
     * @return
     */
    public static boolean isEmpty(String line) {
        // Whitespace-only text is not treated as empty.
        return line == null || "".equals(line);
    }

    /**
     * 检查昵称，合法时返回 null，否则返回错误提示
     * @param nickName
     * @return
     */
    public static String checkNickname(String nickName){
        String errorMsg = null;
        Pattern weirdRegex = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher weirdMatcher = weirdRegex.matcher(nickName);
        // Returns null only when every check passes; lengths are measured after trimming.
        if (TextUtils.isEmpty(nickName)) {
            errorMsg = "没有昵称怎么一起玩耍";
        } else if (weirdMatcher.find()) {
            errorMsg = "昵称不能包含奇怪的字符";
        } else if (nickName.trim().length() < 3) {
            errorMsg = "昵称太短小(3~10个字符)";
        } else if (isAllDigits(nickName)) {
            errorMsg = "用户名不允许输入纯数字符号！";
        }else if(nickName.trim().length() > 10){
            errorMsg =  "当超出10个字时，输入无效";
        }
        return errorMsg;
    }

    /**
     *判断是否全数字字符
     * @param name
     * @return
     */
    public static boolean isAllDigits(String name) {
        // Matches the whole string against ASCII digits only, and the + needs at least one digit,
        // so "" and "12a" give false while "007" gives true.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(name);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 字符转md5
     * @param inStr
     * @return
     */
    public static String md5(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // The digest covers the UTF-8 bytes, and a missing MD5 algorithm ends the process
            // through System.exit.
            md5.update(inStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] byteArray = md5.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0–255 and written as two hex digits, padding a single digit
            // with 0 (0x0a gives "0a"), so the 16-byte digest becomes 32 lowercase characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString().toLowerCase();
    }

    /**
     * 去除字符串中的 换行，空格等
     * @param s
     * @return
     */
    public static String removeWhitespace(String s) {
        String dest = "";
        if (s != null) {
            // \s* also matches empty spans, which replaceAll replaces with nothing, so the net
            // effect is to remove every whitespace run: "a b\n" gives "ab", and null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(s);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
