/*
 * Analytics event with the session id and error body as parameters; it passes null for bazarName,
 * so only firebaseName is given.
 */
package ru.jalnotro.sdk.analytics

public data class PaymentError(
    val errorBody: String,
    val sessionId: String
) : RawAnalyticsEvent(
    bazarName = null,
    firebaseName = "payment_error",
    parameters = mapOf(
        "session_id" to sessionId,
        "error_body" to errorBody
    )
)
