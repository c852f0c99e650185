package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName
import ru.jalnotro.sdk.model.PurchaseUserParams

/**
 * Модель покупки, возвращаемая методом подгрузки
 * активированных покупок
 */
internal data class ActivePurchase(
    @SerializedName("id")
    val token: String,

    @SerializedName("in_app")
    val product: ActiveProduct,

    @SerializedName("order")
    val order: PurchaseOrder,

    @SerializedName("purchase_user_params")
    val purchaseUserParams: PurchaseUserParams?
)
