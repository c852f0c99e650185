/*
 * Drives OrderService against an AsdkBackendServer to check where its requests go and how backend
 * failures surface. The server URL comes from the app manifest meta-data under
 * OrderService.META_SERVER_URL, while bizHost and beaconHost are companion fields. setUp clears
 * both fields so each test starts with the meta-data alone. The first test expects that once
 * sdkInit has answered, later calls reach the backend even after the meta-data points elsewhere.
 * The second test maps each failure to the retcode that ASDKNetworkException carries.
 */
package com.renrinex.android.asdk.core.net.service

import android.os.Bundle
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.base.ASDKNetworkException
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.login.LogContentProvider
import com.renrinex.android.asdk.core.net.entity.ConfirmReq
import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.DeviceInfo
import com.renrinex.android.asdk.core.net.entity.SDKInitReq
import com.renrinex.android.asdk.core.report.datong.DatongReporter
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only the product "gem" is registered, so creating an order for it succeeds while any other
     * product id, such as "sword", is refused.
     */
    private val backend = AsdkBackendServer(APP_ID).apply {
        products.add(AsdkBackendServer.Product("gem", "Gem", "0.99"))
    }

    @Before
    fun setUp() {
        LogContentProvider.app = app
        ASDKManager.app = app
        ASDKManager.appId = APP_ID
        // These hosts are companion state shared by every OrderService instance. A value left by
        // an earlier test would override the meta-data that this test sets.
        OrderService.bizHost = null
        OrderService.beaconHost = null
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Replaces the app's meta-data bundle through the Robolectric package shadow. Passing null
     * writes an empty bundle, so there is no server URL at all.
     */
    private fun setServerUrl(url: String?) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { url?.let { putString(OrderService.META_SERVER_URL, it) } }
    }

    /**
     * Builds a CreateOrderReq for APP_ID with DeviceInfo.EMPTY and blank strings in the fields
     * these tests do not check.
     */
    private fun order(orderId: String, productId: String) = CreateOrderReq(
        APP_ID, 1L, "player-1", "", orderId, "", productId, "", "", DeviceInfo.EMPTY, 7L, "", ""
    )

    /**
     * Runs the suspend call to completion and passes only if it throws ASDKNetworkException with
     * the given retcode. A normal return reaches fail(), and any other exception propagates and
     * fails the test.
     */
    private fun expectRetcode(retcode: Int, call: suspend () -> Unit) {
        try {
            runBlocking { call() }
            fail("no error")
        } catch (e: ASDKNetworkException) {
            assertEquals(retcode, e.retcode)
        }
    }

    @Test
    fun signedRequestsGoToTheSettingUntilSdkInitNamesTheHosts() {
        setServerUrl(backend.url)
        // Report events wait until SDK init names the beacon host.
        ASDKManager.initReport(app)
        DatongReporter.report("early_event", mapOf("order_id" to "o-1"))

        runBlocking { OrderService(app).sdkInit(SDKInitReq(APP_ID)) }
        // After init, the meta-data is pointed at an address the backend does not serve. The
        // following create call can therefore only succeed by using the host that sdk/init
        // supplied.
        setServerUrl("http://127.0.0.1:1/")
        runBlocking { OrderService(app).createOrder(order("o-1", "gem")) }

        // Beacon calls are filtered out; the business calls must be exactly init followed by
        // create, in that order.
        assertEquals(listOf("sdk/init", "order/create"), backend.calls.filter { it != "beacon" })
        assertTrue(backend.orders.containsKey("o-1"))
        // The early event is delivered asynchronously after init, so the test polls the beacon
        // reports for up to ten seconds in 10 ms steps instead of asserting at once.
        val end = System.currentTimeMillis() + 10_000
        fun early() = backend.beaconReports.firstOrNull { it["event"]?.jsonPrimitive?.content == "early_event" }
        while (early() == null) {
            check(System.currentTimeMillis() < end) { "no beacon report" }
            Thread.sleep(10)
        }
        assertEquals("o-1", early()!!["params"]!!.jsonObject["order_id"]?.jsonPrimitive?.content)
    }

    @Test
    fun backendErrorsBecomeNetworkExceptionsOfTheRoute() {
        setServerUrl(null)
        // With neither a meta-data URL nor a bizHost, the call fails with retcode -1.
        expectRetcode(-1) { OrderService(app).createOrder(order("o-2", "gem")) }

        OrderService.bizHost = backend.url
        runBlocking { OrderService(app).createOrder(order("o-2", "gem")) }
        // Sending the same order id a second time is rejected with 20001, and an unknown product
        // id gives 20002.
        expectRetcode(20001) { OrderService(app).createOrder(order("o-2", "gem")) }
        expectRetcode(20002) { OrderService(app).createOrder(order("o-3", "sword")) }
        // The stand-in never takes an order as paid.
        expectRetcode(30001) { OrderService(app).confirm(ConfirmReq("o-2")) }
        // The backend was built for "app-1", so a request under another app id is answered with
        // 10003.
        ASDKManager.appId = "another-app"
        expectRetcode(10003) { OrderService(app).createOrder(order("o-4", "gem")) }
    }

    private companion object {
        const val APP_ID = "app-1"
    }
}
