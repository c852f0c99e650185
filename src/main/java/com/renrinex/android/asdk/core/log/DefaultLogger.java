/*
 * Tags every entry as "asdk_" plus the component name and forwards it to
 * LoggerFactory.dispatchLog, which drops it unless a callback is installed. isDebugEnabled returns
 * false, so all debug overloads do nothing. The info, warn and error overloads always dispatch.
 * Format overloads run LogMessageBuilder.arrayFormat and flatten the result with
 * convertTupleToStr, which appends any throwable it carries. Throwable overloads for debug, info
 * and warn send two entries; error sends one.
 */
package com.renrinex.android.asdk.core.log;

import android.util.Log;

import com.renrinex.android.asdk.base.ASDKPublic;

public class DefaultLogger implements Logger, ASDKPublic {
    /**
     * For component "pay" this is "asdk_pay". It is the tag of every entry except the
     * "---crash---" markers.
     */
    public final String tag;

    public DefaultLogger(String component) {
        this.tag = "asdk_" + component;
    }

    public String getName() {
        return tag;
    }

    /**
     * Fixed at false, so debug arguments are never formatted or dispatched.
     */
    public boolean isDebugEnabled() {
        // debug关闭
        return false;
    }

    /**
     * These flags are not consulted by the info, warn or error methods, which dispatch
     * unconditionally.
     */
    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isWarnEnabled() {
        return true;
    }

    public boolean isErrorEnabled() {
        return true;
    }



    @Override
    public void debug(String msg) {
        if (isDebugEnabled()) {
            LoggerFactory.dispatchLog(Log.DEBUG, tag, msg);
        }
    }

    @Override
    public void debug(String format, Object arg) {
        if (isDebugEnabled()) {
            // A single argument is wrapped in a one-element array so all format overloads share
            // arrayFormat; the returned LogMessage may hold a throwable as well as text.
            String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg}));
            LoggerFactory.dispatchLog(Log.DEBUG, tag, content);
        }
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg1, arg2}));
            LoggerFactory.dispatchLog(Log.DEBUG, tag, content);
        }
    }

    @Override
    public void debug(String format, Object... arguments) {
        if (isDebugEnabled()) {
            String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, arguments));
            LoggerFactory.dispatchLog(Log.DEBUG, tag, content);
        }
    }

    @Override
    public void debug(String msg, Throwable t) {
        if (isDebugEnabled()) {
            String content = LoggerFactory.convertThrowableToString(t);
            // The first entry is a marker that uses msg as its tag. debug("pay failed", e) would
            // send tag "pay failed" with "---crash---", then tag "asdk_x" with "pay
            // failed,message: ..." followed by at most 20 frames.
            LoggerFactory.dispatchLog(Log.DEBUG, msg, "---crash---");
            LoggerFactory.dispatchLog(Log.DEBUG, tag, msg + "," + content);
        }
    }

    @Override
    public void info(String msg) {
        LoggerFactory.dispatchLog(Log.INFO, tag, msg);
    }

    @Override
    public void info(String format, Object arg) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg}));
        LoggerFactory.dispatchLog(Log.INFO, tag, content);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg1, arg2}));
        LoggerFactory.dispatchLog(Log.INFO, tag, content);
    }

    @Override
    public void info(String format, Object... arguments) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, arguments));
        LoggerFactory.dispatchLog(Log.INFO, tag, content);
    }

    /**
     * Same two-entry pattern as the other throwable overloads; a null throwable adds an empty
     * trace, giving "msg,".
     */
    public void info(String msg, Throwable throwable) {
        String content = LoggerFactory.convertThrowableToString(throwable);
        LoggerFactory.dispatchLog(Log.INFO, msg, "---crash---");
        LoggerFactory.dispatchLog(Log.INFO, tag, msg + "," + content);
    }


    @Override
    public void warn(String msg) {
        LoggerFactory.dispatchLog(Log.WARN, tag, msg);
    }

    @Override
    public void warn(String format, Object arg) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg}));
        LoggerFactory.dispatchLog(Log.WARN, tag, content);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg1, arg2}));
        LoggerFactory.dispatchLog(Log.WARN, tag, content);
    }

    public void warn(String format, Object... arguments) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, arguments));
        LoggerFactory.dispatchLog(Log.WARN, tag, content);
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        String content = LoggerFactory.convertThrowableToString(throwable);
        // The marker goes out before the detailed entry, so a callback receives them in that
        // order.
        LoggerFactory.dispatchLog(Log.WARN, msg, "---crash---");
        LoggerFactory.dispatchLog(Log.WARN, tag, msg + "," + content);
    }

    @Override
    public void error(String msg) {
        LoggerFactory.dispatchLog(Log.ERROR, tag, msg);
    }

    public void error(String format, Object arg) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg}));
        LoggerFactory.dispatchLog(Log.ERROR, tag, content);
    }

    public void error(String format, Object arg1, Object arg2) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, new Object[]{arg1, arg2}));
        LoggerFactory.dispatchLog(Log.ERROR, tag, content);
    }

    public void error(String format, Object... arguments) {
        String content = LoggerFactory.convertTupleToStr(LogMessageBuilder.arrayFormat(format, arguments));
        LoggerFactory.dispatchLog(Log.ERROR, tag, content);
    }

    @Override
    public void error(String msg, Throwable t) {
        // Unlike the other throwable overloads this sends one entry, with the message on its own
        // line and the full trace from Log.getStackTraceString instead of the 20-frame text.
        String content = msg + "\n" + Log.getStackTraceString(t);
        LoggerFactory.dispatchLog(Log.ERROR, tag, content);
    }
}
