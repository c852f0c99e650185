package com.renrinex.android.asdk.core.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormats {
    /** One formatter a thread, as SimpleDateFormat is not thread-safe. */
    val dateFormat: ThreadLocal<SimpleDateFormat> =
        ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US) }
}
