/*
 * Token data read by Gson, whose SerializedName annotations map the JSON keys access_token,
 * refresh_token, id_token and exp onto these fields.
 */
package ru.jalnotro.sdk.model

import com.google.gson.annotations.SerializedName

internal data class AuthorizationToken(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("id_token") val ssoIdToken: String,
    @SerializedName("exp") val tokenExpiresAtMillis: Long,
)
