/*
 * One cursor-paged batch of products as Gson reads it; the list and both cursors may be null.
 */
package ru.jalnotro.sdk.model

import com.google.gson.annotations.SerializedName

data class RemoteMarketProductsPage(
        @SerializedName("results") val results: List<RemoteMarketProduct>?,
        @SerializedName("previous_cursor") val prevCursor: String?,
        @SerializedName("next_cursor") val nextCursor: String?
)
