package com.renrinex.android.asdk.core

import com.tencent.bugly.library.UploadHandleListener

/** The crash reporter's upload hook; the SDK takes no part in uploads. */
class UploadListener : UploadHandleListener
