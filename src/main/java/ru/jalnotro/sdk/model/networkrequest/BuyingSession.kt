package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

/**
 * Модель ID сессии
 */
internal data class BuyingSession(
    @SerializedName("session_id")
    val sessionId: String
)
