package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

/**
 * Модель покупки, возвращаемая методом попытки потвержить списание средств
 */
internal data class BoughtSubscriptionToAcknowledge(
    @SerializedName("id")
    val guid: String,

    @SerializedName("custom_id")
    val id: String,

    @SerializedName("name")
    val name: String
)
