/*
 * Checks RainbowConfig against an AsdkBackendServer that is reached through OrderService.bizHost.
 * A fetch fills the in-memory cache and stores the whole config as JSON in the "rainbow_config"
 * preferences under "config_key". Each listener receives only the keys it asked for. When the
 * server is closed, the stored JSON is read instead. Results are awaited by idling the main looper
 * between polls.
 */
package com.renrinex.android.asdk.core.rainbow

import android.content.Context
import android.os.Looper
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.login.LogContentProvider
import com.renrinex.android.asdk.core.net.service.OrderService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RainbowConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = AsdkBackendServer("app-1")

    @Before
    fun setUp() {
        LogContentProvider.app = app
        ASDKManager.app = app
        OrderService.bizHost = backend.url
        // A fetch another test left unfinished (its main looper was dropped) must not hold this one.
        RainbowConfig::class.java.getDeclaredField("fullFetching").apply { isAccessible = true }.setBoolean(null, false)
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Polls value for up to ten seconds and idles the main looper before each read so posted
     * callbacks can run. It returns the first non-null value; on timeout, check fails with the
     * given label.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /**
     * Returns the raw persisted JSON, or null if nothing has been stored yet.
     */
    private fun stored() = app.getSharedPreferences("rainbow_config", Context.MODE_PRIVATE).getString("config_key", null)

    @Test
    fun fetchedConfigIsCachedStoredAndHandedToEachListenerOnce() {
        backend.config["fetchA"] = "1"
        backend.config["fetchB"] = "2"
        var calls = 0
        var result: Map<String, String>? = null
        // Only fetchA and fetchMissing are requested. fetchMissing has no server value and is
        // expected to be absent from the delivered map, so the map equals exactly {fetchA=1}.
        RainbowConfig.requestConfig(arrayOf("fetchA", "fetchMissing")) {
            calls++
            result = it
        }

        assertEquals(mapOf("fetchA" to "1"), await("config") { result })
        // fetchB was never requested, yet it is cached and stored, which shows that the fetch
        // keeps the whole config and not just the requested keys.
        assertEquals("2", RainbowConfig.getCachedValue("fetchB"))
        assertTrue(stored()!!.contains("\"fetchB\":\"2\""))
        var single: String? = null
        // fetchB is already cached, so this callback is expected to run before the call returns.
        // calls staying at 1 shows that the first listener was not invoked again.
        RainbowConfig.requestConfigForKey("fetchB") { single = it }
        assertEquals("2", single)
        assertEquals(1, calls)
    }

    @Test
    fun failedFetchFallsBackToTheStoredConfig() {
        app.getSharedPreferences("rainbow_config", Context.MODE_PRIVATE).edit()
            .putString("config_key", "{\"storedC\":\"3\"}").commit()
        // Closing the server first makes the fetch fail, which leaves the stored JSON as the only
        // source of storedC.
        backend.close()
        var value: String? = null

        RainbowConfig.requestConfigForKey("storedC") { value = it }

        assertEquals("3", await("stored config") { value })
        assertEquals("3", RainbowConfig.getCachedValue("storedC"))
    }
}
