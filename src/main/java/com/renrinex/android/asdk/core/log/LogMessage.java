package com.renrinex.android.asdk.core.log;

/**
 * A formatted log message and the throwable that came with its arguments, if any.
 */
public class LogMessage {
    public final String message;
    public final Throwable throwable;

    public LogMessage(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }
}
