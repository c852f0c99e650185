/*
 * Serializable response holding an integer result code, an error message and an optional map of
 * products keyed by string, null when absent.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
internal data class GetProductRsp(val retcode: Int, val errmsg: String, val products: Map<String, Product>? = null)
