/*
 * Lets common-package code log data-report debug messages under the AldSdkReport tag.
 */
package com.cybenia.common.util.futils;

/**
 * Hands on to com.cybenia.base.tools.futils.FLogger.
 */
public class FLogger {
    public static void d(String msg) {
        com.cybenia.base.tools.futils.FLogger.d(msg);
    }
}
