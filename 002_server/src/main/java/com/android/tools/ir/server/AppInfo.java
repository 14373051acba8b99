/*
 * Keeps an application id and a numeric token in public static, non-final fields that any code in
 * the process can read or overwrite.
 */
package com.android.tools.ir.server;

public class AppInfo {
    public static String applicationId = "com.evvenix.steam";
    /**
     * Starts at zero.
     */
    public static long token = 0L;
}
