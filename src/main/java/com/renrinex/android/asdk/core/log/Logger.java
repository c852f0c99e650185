/*
 * Declares the SDK's logging calls at four levels: plain messages, messages with a throwable, and
 * formats filled from arguments. Only debug and info accept any number of arguments; warn stops at
 * two, and error takes no format arguments at all.
 */
package com.renrinex.android.asdk.core.log;

/**
 * The SDK's logger. Instances come from LoggerFactory.getLogger.
 */
public interface Logger {
    void debug(String msg);

    void debug(String format, Object arg);

    void debug(String format, Object arg1, Object arg2);

    void debug(String format, Object... arguments);

    void debug(String msg, Throwable t);

    void info(String msg);

    void info(String format, Object arg);

    void info(String format, Object arg1, Object arg2);

    void info(String format, Object... arguments);

    void warn(String msg);

    void warn(String format, Object arg);

    void warn(String format, Object arg1, Object arg2);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String msg, Throwable t);
}
