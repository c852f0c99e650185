/*
 * Plays a process start through LogContentProvider and checks what it sets up: a 36-character
 * qimei36 from QimeiManager, TDDiag initialized with that id as its user id, MSDKDnsResolver
 * initialized, and the logger's directory under filesDir. Before creating the provider, the test
 * points LogContentProvider and ASDKManager at the application, clears the private hasInited flag
 * and sends beacon reports to a local AsdkBackendServer. It then advances the main looper by one
 * second and polls the server for the asdk_process_start event and its parameters.
 */
package com.renrinex.android.asdk.core.login

import android.os.Looper
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.tencent.msdk.dns.MSDKDnsResolver
import com.tencent.tddiag.TDDiag
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LogContentProviderTest {
    /**
     * A local server that collects beacon reports; tearDown closes it after the test.
     */
    private val backend = AsdkBackendServer("app-1")

    @After
    fun tearDown() = backend.close()

    @Test
    fun processStartSetsUpDiagnosticsDnsLoggerAndReportsTheStart() {
        val app = RuntimeEnvironment.getApplication()
        // The provider starts once a process; this test plays a fresh process start in this app.
        LogContentProvider.app = app
        ASDKManager.app = app
        // hasInited is private static state, and it could already be set by an earlier start in
        // this process, so it is reset by reflection before the provider is set up.
        LogContentProvider::class.java.getDeclaredField("hasInited").apply { isAccessible = true }.setBoolean(null, false)
        // Beacon reports go to this test's server instead of the configured beacon host.
        OrderService.beaconHost = backend.url + "beacon"

        Robolectric.setupContentProvider(LogContentProvider::class.java)

        val qimei36 = QimeiManager.getInstance().qimei36Version!!
        assertEquals(36, qimei36.length)
        assertTrue(TDDiag.isInitialized())
        assertEquals(qimei36, TDDiag.getUserId())
        assertTrue(MSDKDnsResolver.getInstance().isInitialized())
        assertEquals(File(app.filesDir, "asdklog").path, LoggerFactory.SAVE_FILE_PATH)
        assertTrue(File(LoggerFactory.SAVE_FILE_PATH).isDirectory)

        // A second later the start is reported to the beacon host, with the common parameters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The report arrives asynchronously even after the looper passes the one-second delay, so
        // the server is polled for up to 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (backend.beaconReports.none { it["event"]?.jsonPrimitive?.content == "asdk_process_start" }) {
            check(System.currentTimeMillis() < end) { "no start report" }
            Thread.sleep(10)
        }
        val params = backend.beaconReports.first { it["event"]?.jsonPrimitive?.content == "asdk_process_start" }["params"]!!.jsonObject
        assertEquals(app.packageName, params["package_name"]?.jsonPrimitive?.content)
        assertEquals("asdk", params["biz_id"]?.jsonPrimitive?.content)
        // back_qimei must equal the id read above, which ties the report to the same device id
        // that TDDiag uses.
        assertEquals(qimei36, params["back_qimei"]?.jsonPrimitive?.content)
        assertTrue(params.containsKey("sequence"))
    }
}
