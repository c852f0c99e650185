package ru.jalnotro.sdk.model

/**
 * Обёртка над списком подписок [results].
 * Содержит курсоры для навигации по страницам
 * @param results Список подписок
 * @param prevCursor Курсор для перехода на предыдущую страницу
 * @param nextCursor Курсор для перехода на следующую страницу
 */
data class SubscriptionsPage(
    val results: List<MarketSubscription>?,
    val prevCursor: String?,
    val nextCursor: String?
)
