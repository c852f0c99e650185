/*
 * A product record serializable with kotlinx.serialization, in which only id must be present in
 * the input.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

/**
 * When decoding, any field other than id that is absent from the data falls back to an empty
 * string.
 */
@Serializable
data class Product(
    val id: String,
    val name: String = "",
    val desc: String = "",
    val logo: String = "",
    val price: String = "",
    val unit: String = "",
    val symbol: String = ""
)
