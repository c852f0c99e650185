package com.renrinex.android.asdk.core.log

/** The logger type LogHelper.get returns; the same thing as Logger2. */
typealias SdkLogger = Logger2
