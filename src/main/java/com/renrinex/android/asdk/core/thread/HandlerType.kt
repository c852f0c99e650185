package com.renrinex.android.asdk.core.thread

/** Each type names the background thread its handler runs on. */
enum class HandlerType {
    LogWriteDBHandler,
    WorkHandler
}
