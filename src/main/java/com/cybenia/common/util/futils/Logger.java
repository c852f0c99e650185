/*
 * Lets common-package code write debug messages through the base tools logger.
 */
package com.cybenia.common.util.futils;

/**
 * Hands on to com.cybenia.base.tools.futils.Logger.
 */
public class Logger {
    public static void d(String msg) {
        com.cybenia.base.tools.futils.Logger.d(msg);
    }
}
