/*
 * Pairs a callback that receives a token that may be null with a flag named loginIfAbsent.
 */
package ru.jalnotro.sdk.authorization

internal data class AccessTokenListener(val function: (token: String?) -> Unit, val loginIfAbsent: Boolean)
