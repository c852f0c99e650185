/*
 * Keeps saved sessions in memory by id in a ConcurrentHashMap, so several threads may add and
 * read, and the sessions last only for the process. Adding under an existing id replaces the
 * earlier session.
 */
package ru.jalnotro.sdk.storage

import java.util.concurrent.ConcurrentHashMap
import ru.jalnotro.sdk.model.SavedSession

/**
 * Orders of this process, by sdkOrderId.
 */
internal interface SessionStorage {
    fun addSession(id: String, session: SavedSession)
    fun getSession(id: String): SavedSession?
}

internal class SessionStorageImpl : SessionStorage {
    private val sessions = ConcurrentHashMap<String, SavedSession>()
    override fun addSession(id: String, session: SavedSession) { sessions[id] = session }
    /**
     * Null when no session was added under the id.
     */
    override fun getSession(id: String): SavedSession? = sessions[id]
}
