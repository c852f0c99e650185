/*
 * CANCELLED is the status PayActivity attaches when a purchase is cancelled.
 */
package ru.jalnotro.sdk.model

enum class PaymentStatusType { CANCELLED }

enum class SdkApiEnvironment { RELEASE, DEBUG }
