/*
 * Pairs a product guid with a price as a plain value.
 */
package ru.jalnotro.sdk.model

import java.math.BigDecimal

data class SavedSession(
        val productGuid: String,
        val price: BigDecimal
)
