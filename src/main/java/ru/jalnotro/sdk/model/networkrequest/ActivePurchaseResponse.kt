package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

/**
 * Модель покупки, возвращаемая методом подгрузки
 * активированных покупок
 */
internal data class ActivePurchaseResponse(
    @SerializedName("id")
    val token: String,

    @SerializedName("in_app")
    val product: ActiveProductResponse,

    @SerializedName("order")
    val order: PurchaseOrderResponse,

    @SerializedName("custom_parameters")
    val purchaseUserParams: PurchaseUserParamsResponse?
)
