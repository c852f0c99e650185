/*
 * Supplies the billing and analytics Retrofit interfaces to the rest of the SDK.
 */
package ru.jalnotro.sdk.network

internal interface NetworkManager {
    fun getNetworkBillingApi(): NetworkBillingApi
    fun getAnalyticsNetworkApi(): AnalyticsNetworkApi
}
