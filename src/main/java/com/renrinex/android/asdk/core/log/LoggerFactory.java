/*
 * Central sink for the SDK's log entries. initLogFactory sets the log directory under the app's
 * files directory, and it must run before entries are written. setLoggedCallBack installs the
 * listener. dispatchLog hands each entry to that listener and then queues an append to an hourly
 * text file on a lazily created handler, so nothing is reported or written until a callback is
 * set. The conversion helpers turn throwables and formatted tuples into text.
 */
package com.renrinex.android.asdk.core.log;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.renrinex.android.asdk.base.ASDKPublic;
import com.renrinex.android.asdk.core.thread.HandlerType;
import com.renrinex.android.asdk.core.thread.ThreadHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LoggerFactory implements ASDKPublic {

    /**
     * 日志保存文件夹
     */
    public static String SAVE_FILE_PATH;
    /**
     * 日志信息回调接口
     */
    public static LoggedCallBack callBack;

    /**
     * Returns a new logger on each call; two calls with one component give distinct objects
     * sharing a tag.
     */
    public static Logger getLogger(String component) {
        return new DefaultLogger(component);

    }

    /**
     * 开辟log存储
     */
    public static void initLogFactory(Context context) {
        // mkdir creates only the last level, which is enough because the context's files directory
        // is the parent.
        SAVE_FILE_PATH = context.getFilesDir().getAbsolutePath() + "/asdklog";
        File folder = new File(SAVE_FILE_PATH);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * 日志输出
     */
    public static void dispatchLog(int level, String tag, String msg) {
        if(callBack != null) {
            // The callback runs synchronously on the caller's thread before the file write is
            // queued.
            callBack.onCallBack(level, tag, msg);
            Handler handler;
            // 懒加载写日志线程的Handler
            synchronized (ThreadHelper.class) {
                if (ThreadHelper.logWriteHandler == null) {
                    ThreadHelper.logWriteHandler = ThreadHelper.createHandler(HandlerType.LogWriteDBHandler);
                }
                handler = ThreadHelper.logWriteHandler;
            }
            // The write runs later on the handler's thread; posts to one handler run in the order
            // they were made.
            handler.post(() -> writeLogFile(tag, level, msg));
        }
    }

    /**
     * 异常信息转字符串
     */
    public static String convertThrowableToString(Throwable t) {
        // Null maps to "" so callers can concatenate without checks.
        if (t == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(t.getMessage())) {
            builder.append("message: ").append(t.getMessage()).append("\n");
        }
        StackTraceElement[] elements = t.getStackTrace();
        // Caps output at 20 frames and skips null elements. Only t's own frames are listed, not
        // its causes. For message "timeout" with 30 frames, the result is "message: timeout\n"
        // plus 20 lines each prefixed by two tabs.
        for (int idx = 0; idx < elements.length && idx < 20; ++idx) {
            StackTraceElement element = elements[idx];
            if (element != null) {
                builder.append("\t\t").append(element.toString()).append("\n");
            }
        }
        return builder.toString();
    }

    public static String convertTupleToStr(LogMessage tuple) {
        if (tuple == null) {
            return "";
        }
        StringBuilder msg = new StringBuilder();
        if (!TextUtils.isEmpty(tuple.message)) {
            msg.append(tuple.message);
        }
        // The throwable follows a newline, so a tuple holding only a throwable yields text
        // starting with "\n".
        if (null != tuple.throwable) {
            msg.append("\n").append(convertThrowableToString(tuple.throwable));
        }
        return msg.toString();
    }
    /**
     * 异步日志写入文件
     */
    public static void writeLogFile(String tag, int level, String msg)  {
        // File name follows pattern "yyyy-MM-dd HH" plus ".txt", so one hour's entries append to
        // one file and a new hour starts a new one. Append mode keeps earlier lines.
        try (FileWriter fw = new FileWriter(SAVE_FILE_PATH + "/" + new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(System.currentTimeMillis()) + ".txt", true)) {
            if (TextUtils.isEmpty(tag)) {
                // Line format is timestamp, ":", level letter, "-", then the optional tag and a
                // space, then the message. Levels outside verbose to error are written as "I".
                fw.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(System.currentTimeMillis()) + ":" + (level == Log.VERBOSE ? "V" : level == Log.DEBUG ? "D" : level == Log.INFO ? "I" : level == Log.WARN ? "W" : level == Log.ERROR ? "E" : "I") + "-" + msg + "\n");
            } else {
                fw.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(System.currentTimeMillis()) + ":" + (level == Log.VERBOSE ? "V" : level == Log.DEBUG ? "D" : level == Log.INFO ? "I" : level == Log.WARN ? "W" : level == Log.ERROR ? "E" : "I") + "-" + tag + " " + msg + "\n");
            }
        } catch (IOException e) {
            // An I/O failure prints its trace and that entry is lost; later writes still try
            // again.
            e.printStackTrace();
        }
    }

    public static void setLoggedCallBack(LoggedCallBack callBack){
        // Null is ignored, so this method cannot clear an installed callback.
        if(callBack == null){
            return;
        }
        LoggerFactory.callBack = callBack;
    }
}
