package com.renrinex.android.asdk.core

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Request signing: HMAC-SHA256 of the data under the given key. */
internal object NetCore {
    fun sign(data: ByteArray, key: String?): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec((key ?: "").toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return mac.doFinal(data)
    }
}
