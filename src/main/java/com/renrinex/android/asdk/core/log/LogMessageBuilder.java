package com.renrinex.android.asdk.core.log;

/**
 * Fills each "{}" of a format with the next argument. A Throwable given as the last argument is
 * kept apart as the message's throwable.
 */
public final class LogMessageBuilder {
    private LogMessageBuilder() {
    }

    public static LogMessage arrayFormat(String format, Object[] args) {
        if (format == null) {
            return new LogMessage(null, null);
        }
        int count = args == null ? 0 : args.length;
        Throwable throwable = null;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            throwable = (Throwable) args[count - 1];
            count--;
        }
        StringBuilder sb = new StringBuilder(format.length() + 16);
        int from = 0;
        for (int i = 0; i < count; i++) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(args[i]);
            from = at + 2;
        }
        sb.append(format, from, format.length());
        return new LogMessage(sb.toString(), throwable);
    }
}
