package com.renrinex.android.asdk.core.utils

import android.content.Context
import java.util.zip.ZipFile

/**
 * Reads the distribution channel written into the APK as an empty entry
 * "META-INF/asdkchannel_<channel>".
 */
object ChannelReader {
    private const val PREFIX = "META-INF/asdkchannel_"

    /** The channel, or null when the APK carries none or cannot be read. */
    @JvmStatic
    fun readChannel(context: Context?): String? {
        val apk = context?.applicationInfo?.sourceDir ?: return null
        return try {
            ZipFile(apk).use { zip ->
                zip.entries().asSequence().map { it.name }.firstOrNull { it.startsWith(PREFIX) }
                    ?.substring(PREFIX.length)
            }
        } catch (e: Exception) {
            null
        }
    }
}
