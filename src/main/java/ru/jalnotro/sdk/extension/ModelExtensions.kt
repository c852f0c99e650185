/*
 * Maps backend responses to the SDK's public models field by field, turning the nested product,
 * subscription and order responses into the SDK's own types. A null purchaseUserParams stays null
 * through the safe call, and any other value becomes PurchaseUserParams. Orders of active and done
 * purchases go through the private toPurchaseOrder.
 */
package ru.jalnotro.sdk.extension

import ru.jalnotro.sdk.model.OrderInfo
import ru.jalnotro.sdk.model.Promotion
import ru.jalnotro.sdk.model.PurchaseUserParams
import ru.jalnotro.sdk.model.networkrequest.ActiveProduct
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase
import ru.jalnotro.sdk.model.networkrequest.ActivePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.BoughtSubscriptionToAcknowledge
import ru.jalnotro.sdk.model.networkrequest.DonePurchase
import ru.jalnotro.sdk.model.networkrequest.DonePurchaseProduct
import ru.jalnotro.sdk.model.networkrequest.DonePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.Order
import ru.jalnotro.sdk.model.networkrequest.OrderSubscriptionResponse
import ru.jalnotro.sdk.model.networkrequest.PromotionResponse
import ru.jalnotro.sdk.model.networkrequest.PurchaseOrder
import ru.jalnotro.sdk.model.networkrequest.PurchaseOrderResponse
import ru.jalnotro.sdk.model.networkrequest.PurchaseUserParamsResponse
import ru.jalnotro.sdk.model.networkrequest.SubscriptionToAcknowledge

// Backend responses to the models the SDK hands out.

internal fun ActivePurchaseResponse.toActivePurchase() = ActivePurchase(
    token = token,
    product = ActiveProduct(guid = product.guid, id = product.id, name = product.name),
    order = order.toPurchaseOrder(),
    purchaseUserParams = purchaseUserParams?.toPurchaseUserParams(),
)

/**
 * acknowledgedDate is passed on unchanged, next to the same token, order, product and user params
 * handling as for active purchases.
 */
internal fun DonePurchaseResponse.toDonePurchase() = DonePurchase(
    token = token,
    order = order.toPurchaseOrder(),
    product = DonePurchaseProduct(guid = product.guid, id = product.id, name = product.name),
    acknowledgedDate = acknowledgedDate,
    purchaseUserParams = purchaseUserParams?.toPurchaseUserParams(),
)

/**
 * The order here is turned into a PurchaseOrder directly from its id, token and isTest rather than
 * through toPurchaseOrder.
 */
internal fun OrderSubscriptionResponse.toSubscriptionToAcknowledge() = SubscriptionToAcknowledge(
    token = token,
    subscription = BoughtSubscriptionToAcknowledge(guid = subscription.guid, id = subscription.id, name = subscription.name),
    order = PurchaseOrder(id = order.id, token = order.token, isTest = order.isTest),
    purchaseUserParams = purchaseUserParams?.toPurchaseUserParams(),
)

/**
 * Only the field name changes: the order's id is stored as orderId, while token and isTest are
 * copied as they are.
 */
internal fun Order.toOrderInfo() = OrderInfo(orderId = id, token = token, isTest = isTest)

/**
 * All six promotion fields are copied unchanged; no discount or price is computed here.
 */
internal fun PromotionResponse.toPromotion() = Promotion(
    id = id, name = name, discount = discount, discountPrice = discountPrice, startAt = startAt, endAt = endAt,
)

internal fun PurchaseUserParamsResponse.toPurchaseUserParams() = PurchaseUserParams(
    obfuscatedAccountId = obfuscatedAccountId,
    obfuscatedProfileId = obfuscatedProfileId,
)

/**
 * Private, so only the mappers in this file use it; id, token and isTest are copied one to one.
 */
private fun PurchaseOrderResponse.toPurchaseOrder() = PurchaseOrder(id = id, token = token, isTest = isTest)
