package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.model.MarketSubscription

/**
 * Removes the listener it was returned for.
 */
interface ListenerDisposer {
    fun dispose()
}

class FunctionListenerDisposer(private val block: () -> Unit) : ListenerDisposer {
    override fun dispose() = block()
}

/**
 * Cancels a running request; its callback is then not called.
 */
fun interface Cancellable {
    fun cancel()
}

internal fun interface SubscriptionsLoadedListener {
    fun onSubscriptionsLoaded(subscriptions: Array<MarketSubscription>)
}
