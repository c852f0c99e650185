package ru.jalnotro.sdk.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ru.jalnotro.sdk.model.RemoteMarketProductsPage
import ru.jalnotro.sdk.model.RemoteSubscriptionsPage
import ru.jalnotro.sdk.model.networkrequest.ActivePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.DonePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.OrderSubscriptionResponse

/**
 * The store backend's billing routes; every call carries the user's token.
 */
internal interface NetworkBillingApi {

    /**
     * size limits the page and cursor selects which page; both are non-null, so each call sends
     * both as query parameters.
     */
    @GET("applications/{applicationId}/products")
    fun getProductsPage(
        @Path("applicationId") applicationId: String,
        @Query("size") size: Int,
        @Query("cursor") cursor: String,
    ): Call<RemoteMarketProductsPage>

    @GET("applications/{applicationId}/purchases/active")
    fun getActivePurchases(@Path("applicationId") applicationId: String): Call<Array<ActivePurchaseResponse>>

    @GET("applications/{applicationId}/purchases/history")
    fun getPurchasesHistory(@Path("applicationId") applicationId: String): Call<Array<DonePurchaseResponse>>

    @GET("applications/{applicationId}/subscriptions")
    fun getSubscriptionsPage(
        @Path("applicationId") applicationId: String,
        @Query("size") size: Int,
        @Query("cursor") cursor: String,
    ): Call<RemoteSubscriptionsPage>

    @GET("applications/{applicationId}/subscriptions/active")
    fun getActiveUserSubscriptions(@Path("applicationId") applicationId: String): Call<Array<OrderSubscriptionResponse>>

    @GET("applications/{applicationId}/subscriptions/to-acknowledge")
    fun getSubscriptionsToAcknowledge(@Path("applicationId") applicationId: String): Call<Array<OrderSubscriptionResponse>>
}
