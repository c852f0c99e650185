package ru.jalnotro.sdk.api

import kotlinx.coroutines.delay

internal interface NetworkRequestsControllerFactory {
    fun create(): NetworkRequestsController
}

internal class NetworkRequestsControllerFactoryImpl : NetworkRequestsControllerFactory {
    override fun create() = NetworkRequestsController(attempts = 5, delayMillis = 2_000)
}

/**
 * Repeats a request, [delayMillis] apart, until it reports done or [attempts] run out; a failed
 * attempt counts as not done.
 */
internal class NetworkRequestsController(private val attempts: Int, private val delayMillis: Long) {
    suspend fun repeatUntilDone(request: suspend () -> Boolean) {
        repeat(attempts) { attempt ->
            if (runCatching { request() }.getOrDefault(false)) return
            if (attempt < attempts - 1) delay(delayMillis)
        }
    }
}
