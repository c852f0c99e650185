/*
 * Reads and writes string values in one private SharedPreferences file, and stores the order id
 * and state of a payment in progress together.
 */
package com.renrinex.android.asdk.core.utils

import android.content.Context

/** The SDK's own SharedPreferences file. */
object PreferenceUtils {
    private const val FILE_NAME = "asdk_preferences"
    private const val KEY_PAYMENT_ORDER = "key_payment_order"
    private const val KEY_PAYMENT_STATE = "key_payment_state"

    /**
     * Null when the key has never been written.
     */
    @JvmStatic
    fun getString(context: Context, key: String): String? =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        // apply writes to disk asynchronously, and a null value removes the key.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /** Sets the stored state of the payment in progress: its order id and state. */
    @JvmStatic
    fun resetPaymentState(context: Context, orderId: String, state: String) {
        // Both values go through one editor, so they are applied together and never half-written.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_PAYMENT_ORDER, orderId)
            .putString(KEY_PAYMENT_STATE, state)
            .apply()
    }
}
