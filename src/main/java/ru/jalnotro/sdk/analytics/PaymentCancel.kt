/*
 * Analytics event that records a session id under the names rejected and neuspeshnaya_pokupka.
 */
package ru.jalnotro.sdk.analytics

public data class PaymentCancel(
    val sessionId: String
) : RawAnalyticsEvent(
    bazarName = "rejected",
    firebaseName = "neuspeshnaya_pokupka",
    parameters = mapOf(
        "session_id" to sessionId
    )
)
