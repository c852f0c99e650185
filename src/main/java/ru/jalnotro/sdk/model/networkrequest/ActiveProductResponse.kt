package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

/**
 * Модель продукта, возвращаемая методом подгрузки
 * активированных покупок
 */
internal data class ActiveProductResponse(
    @SerializedName("id")
    val guid: String,

    @SerializedName("custom_id")
    val id: String,

    @SerializedName("name")
    val name: String
)
