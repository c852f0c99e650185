package ru.jalnotro.sdk.authorization

/**
 * Listeners waiting for the next token; each is called once.
 */
internal class AccessTokenListenersContainer {
    private val listeners = mutableListOf<AccessTokenListener>()

    @Synchronized
    fun addListener(loginIfAbsent: Boolean, listener: (String?) -> Unit) {
        listeners += AccessTokenListener(listener, loginIfAbsent)
    }

    /** True if any waiting listener asked to sign in when there is no user. */
    @Synchronized
    fun loginIfAbsent(): Boolean = listeners.any { it.loginIfAbsent }

    fun notifyAndClear(token: String?) {
        val waiting = synchronized(this) { listeners.toList().also { listeners.clear() } }
        waiting.forEach { it.function(token) }
    }
}
