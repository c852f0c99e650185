package ru.jalnotro.sdk.model

import ru.jalnotro.sdk.model.networkrequest.SubscriptionStatus

/**
 * Содержит информацию об изменении состояния подписки
 * @param subscriptionId Ид подписки
 * @param currentStatus Текущий статус подписки
 * @param oldStatus Статус подписки до обновления данных
 */
data class SubscriptionChanges(
    val subscriptionId: String,
    val currentStatus: SubscriptionStatus,
    val oldStatus: SubscriptionStatus
)
