/*
 * Gson maps the account_id and profile_id keys into this pair, and either value may be null.
 */
package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

internal data class PurchaseUserParamsResponse(
    @SerializedName("account_id") val obfuscatedAccountId: String?,
    @SerializedName("profile_id") val obfuscatedProfileId: String?
)
