package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

/**
 * Модель access token
 * @property accessToken токен
 */
internal data class AuthorizationTokenRequest(
    @SerializedName("authorization_code")
    val accessToken: String
)
