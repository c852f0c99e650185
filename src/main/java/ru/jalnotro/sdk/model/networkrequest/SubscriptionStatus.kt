package ru.jalnotro.sdk.model.networkrequest

/**
 * The user's state of a subscription; DEFAULT when the user has none.
 */
enum class SubscriptionStatus { DEFAULT, ACTIVE }
