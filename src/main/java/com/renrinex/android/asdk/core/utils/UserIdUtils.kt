package com.renrinex.android.asdk.core.utils

import android.content.Context
import java.util.UUID

/** The id of this installation, made once and kept in the preferences. */
object UserIdUtils {
    private const val KEY_USER_ID = "key_install_user_id"

    @JvmStatic
    @Synchronized
    fun getUserId(context: Context): String =
        PreferenceUtils.getString(context, KEY_USER_ID)
            ?: UUID.randomUUID().toString().also { PreferenceUtils.putString(context, KEY_USER_ID, it) }
}
