package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

/**
 * Модель продукта, возвращаемая методом подтверждения покупки
 */
internal data class DonePurchaseProduct(
    @SerializedName("id")
    val guid: String,

    @SerializedName("custom_id")
    val id: String,

    @SerializedName("name")
    val name: String
)
