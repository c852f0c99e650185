package com.renrinex.android.asdk.core.utils

import java.security.MessageDigest

/** The digest reused for login ids, and the hex digits they are written with. */
object DigestCache {
    @Volatile
    var digest: MessageDigest? = null

    val HEX_CHARS = "0123456789abcdef".toCharArray()
}
