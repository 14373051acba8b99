/*
 * Turns durations and Unix timestamps into display strings. Most entry points take seconds and
 * multiply by 1000 before building a Date, while formatMonth, formatChineseMonth, formatDay and
 * formatYear take milliseconds; formatSmartTime keeps to that split by passing milliseconds to
 * those four and seconds to the rest. Dates use SimpleDateFormat with the default time zone and
 * locale.
 */
package com.evvenix.base.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormat {

    /**
     * 格式化描述时间 00:00
     *
     * @param sum
     * @return
     */
    public static String formatDuration(int sum) {
        String result = "00:00";
        if (sum <= 0) {
            return result;
        }
        String formatted = ""; //时分秒分类
        String ah = ""; //小时
        String fm = ""; //分钟
        String sm = ""; //秒
        int step = 60; //步长
        int maxHours = 99;
        // Example: 3725 seconds is 62 minutes, so the hour branch gives hours 01, minutes 62 % 60
        // = 02 and seconds 3725 − 3600 − 120 = 05, producing 01:02:05.
        int iMM = sum / step;  //分钟
        if (iMM < 60) {
            ah = "00";
            fm = padTwoDigits(iMM % 60);
            sm = padTwoDigits(sum % 60);
        } else {
            int iHH = iMM / step; //小时
            // More than 99 hours, from 360000 seconds up, is clamped to 99:59:59.
            if (iHH > maxHours) {
                ah = "99";
                fm = "59";
                sm = "59";
            } else {
                ah = padTwoDigits(iHH);
                fm = padTwoDigits(iMM % 60);
                sm = padTwoDigits(sum - iHH * 3600 - (iMM % 60) * 60);
            }
        }
        formatted = fm + ":" + sm;
        if (ah.trim() != "00") {
            formatted = ah + ":" + formatted;
        }
        result = formatted;
        return result;
    }

    public static String padTwoDigits(int d){
        String result;
        // Only 0 to 9 get a leading zero: 7 gives "07", 42 gives "42", and -5 stays "-5".
        if(d >= 0 && d < 10){
            result = "0" + String.valueOf(d);
        } else {
            result = "" + d;
        }
        return result;
    }

    /**
     * 根据时间返回用户自己时区的格式化时间
     * 时间单位为秒
     */
    public static String formatHourMinute(long millis) {
        // The argument is taken as seconds and formatted as 24-hour HH:mm in the device's time
        // zone.
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(millis * 1000));
    }

    /**
     * 格式化完整时间
     *
     * @param millis 秒
     * @return
     */
    public static String formatFullDateString(String millis) {
        String result = millis;
        // The string is parsed as seconds; empty, unparsable or zero input is returned unchanged,
        // so "abc" stays "abc".
        if (!TextUtils.isEmpty(millis)) {
            long dateTime = 0;
            try {
                dateTime = Long.valueOf(millis);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (dateTime != 0) {
                result = formatFullDate(dateTime);
            }
        }
        return result;
    }

    /**
     * 按西方的月份，格式化成
     * 01, 02,03
     */
    public static String formatMonth(long millis) {
        String result;
        // Takes milliseconds, unlike the second-based helpers; formatDay and formatYear work the
        // same way.
        result = new SimpleDateFormat("MM").format(new Date(millis));
        return result;
    }

    /**
     * 用中文月份 返回形式 月份
     * 一月 ， 二月，三月
     */
    public static String formatChineseMonth(long millis) {
        // Every "MM" value from 01 to 12 has a case, so the empty default is never returned.
        String currentDate = new SimpleDateFormat("MM").format(new Date(millis));
        String show = "";
        switch (currentDate) {
            case "01":
                show = "一月";
                break;
            case "02":
                show = "二月";
                break;
            case "03":
                show = "三月";
                break;
            case "04":
                show = "四月";
                break;
            case "05":
                show = "五月";
                break;
            case "06":
                show = "六月";
                break;
            case "07":
                show = "七月";
                break;
            case "08":
                show = "八月";
                break;
            case "09":
                show = "九月";
                break;
            case "10":
                show = "十月";
                break;
            case "11":
                show = "十一月";
                break;
            case "12":
                show = "十二月";
                break;
        }
        return show;
    }

    /**
     * 日期格式化，西方的 格式
     * 01,02
     *
     * @param millis
     * @return
     */
    public static String formatDay(long millis) {
        String result;
        result = new SimpleDateFormat("dd").format(new Date(millis));
        return result;
    }

    public static String formatYear(long millis) {
        String result;
        result = new SimpleDateFormat("yyyy").format(new Date(millis));
        return result;
    }

    /**
     * 格式化完整日期
     *
     * @param second 秒
     * @return
     */
    public static String formatFullDate(long second) {
        String result;
        // Seconds become yyyy-MM-dd; formatMonthDay below builds MM-dd from seconds the same way.
        result = new SimpleDateFormat("yyyy-MM-dd").format(new Date(second * 1000));
        return result;
    }

    public static String formatMonthDay(long seceond) {
        String result;
        result = new SimpleDateFormat("MM-dd").format(new Date(seceond * 1000));
        return result;
    }


    /**
     * 格式时间戳
     */
    public static String formatTimestampString(String datatime) {
        // Empty, unparsable or zero input all fall back to the just-now text; any other value goes
        // to formatSmartTime as seconds.
        String result = "刚刚";
        if (TextUtils.isEmpty(datatime)) {
            return result;
        }
        long dateTime = 0;
        try {
            dateTime = Long.valueOf(datatime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (dateTime == 0) {
            return result;
        }
        return formatSmartTime(dateTime);
    }

    /**
     * 根据时间返回智能时间
     *
     * @param second 秒数
     * @return
     */
    public static String formatSmartTime(long second) {
        String result = "刚刚";
        if (second <= 0) {
            return result;
        }
        long millis = second * 1000;
        Calendar old = Calendar.getInstance();
       int interval = 2;
       // Any time within two minutes before now returns the just-now text; because the test is a
       // plain difference, a time later than now does too.
       if(old.getTimeInMillis() - millis < interval * 60 * 1000){
           return result;
       }

        int currentYear = old.get(Calendar.YEAR);
        int currentMonth = old.get(Calendar.MONTH) + 1;
        int currentDay = old.get(Calendar.DAY_OF_MONTH);

        // The "00" pattern pads the current month and day so that they compare equal to the "MM"
        // and "dd" strings of the timestamp.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String month = decimalFormat.format(currentMonth);
        String day = decimalFormat.format(currentDay);

        String tempYear = formatYear(millis);
        String tempMonth = formatMonth(millis);
        String tempDay = formatDay(millis);

        // Another year gives yyyy-MM-dd, the same year but another day gives MM-dd, and the same
        // calendar day gives HH:mm.
        if (!String.valueOf(currentYear).equals(tempYear)) {
            result = formatFullDate(second);
        } else {
            if (!month.equals(tempMonth)) {
                result = formatMonthDay(second);
            } else {
                if (!day.equals(tempDay)) {
                    result = formatMonthDay(second);
                } else {
                    result = formatHourMinute(second);
                }
            }
        }
        return result;
    }

    /**
     * 格式化为多久之前
     *
     * @param second 秒
     * @return
     */
    public static String formatTimeAgo(long second) {

        String result = "";
        // The difference is the given time minus now, so only times after now produce text and any
        // other time gives an empty string.
        long timeDiff = second * 1000 - System.currentTimeMillis();
        if (timeDiff <= 0) {
            return result;
        } else {
            long day = timeDiff / 1000 / 60 / 60 / 24;
            long hour = timeDiff / 1000 / 60 / 60;
            // Months count as 30-day blocks and are checked first, then days, then hours, with
            // singular wording only for a count of 1: 45 days gives "1 month ago" and 90 minutes
            // gives "1 hour ago".
            long month = day / 30;
            if (month != 0) {
                if (month > 1) {
                    result = month + " months ago";
                } else {
                    result = month + " month ago";
                }
                return result;
            } else {
                if (day != 0) {
                    if (day > 1) {
                        result = day + " days ago";
                    } else {
                        result = day + " day ago";
                    }
                    return result;
                } else if (hour != 0) {
                    if (hour > 1) {
                        result = hour + " hours ago";
                    } else {
                        result = hour + " hour ago";
                    }
                    return result;
                }
            }
            // Less than one hour gives the minutes.
            long minute = timeDiff / 1000 / 60;
            // Under one minute the count is 0, giving "0 minute ago".
            if (minute > 1) {
                result = minute + " minutes ago";
            } else {
                result = minute + " minute ago";
            }
            return result;
        }
    }
}
