package com.cybenia.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class Utils {

    public static class ResUtil {
        /**
         * Looks a resource up by type and name in the app's package; 0 when there is none.
         */
        public static int getResId(Context context, String type, String name) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }
    }

    public static class ToastUtil {
        public static void show(Context context, String text, int duration) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static class SystemUtil {
        public static void copy(Context context, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }
}
