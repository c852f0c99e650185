package ru.jalnotro.sdk.stand

import android.content.Context

/**
 * The store backend ("stand") the SDK talks to.
 */
internal interface StandManager {
    fun getBaseUrl(): String
}

/**
 * Reads the base URL from the preferences file [PREFERENCES] (key [KEY_BASE_URL]); without one it
 * is the production backend.
 */
internal class StandManagerImpl(private val context: Context) : StandManager {
    override fun getBaseUrl(): String =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null)
            ?: DEFAULT_BASE_URL

    companion object {
        const val PREFERENCES = "jalnotro_sdk_stand"
        const val KEY_BASE_URL = "base_url"
        const val DEFAULT_BASE_URL = "https://api.jalnotro.ru"
    }
}
