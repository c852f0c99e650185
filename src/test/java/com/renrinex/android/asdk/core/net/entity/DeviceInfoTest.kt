/*
 * Checks that ASDKManager.refreshDeviceInfo builds a DeviceInfo from the running Robolectric
 * application and the cached qimei, and that this info is serialized as the "device" object of a
 * GetPayListReq. The application and the qimei are set before the refresh so the assertions have
 * known values to compare against.
 */
package com.renrinex.android.asdk.core.net.entity

import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.login.LogContentProvider
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    @Test
    fun deviceInfoIsBuiltFromTheAppAndSentWithRequests() {
        val app = RuntimeEnvironment.getApplication()
        LogContentProvider.app = app
        ASDKManager.app = app
        // The qimei is put into QimeiManager's cache beforehand so that "qimei-1" can be looked
        // for both on the built info and in the encoded request.
        QimeiManager.getInstance().cachedQimei = "qimei-1"

        ASDKManager.refreshDeviceInfo()

        val info = ASDKManager.deviceInfo!!
        assertEquals("sdk", info.platform)
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, info.appVersion)
        assertTrue(info.userAgent.endsWith("examplecorp/asdk/1.0.15"))
        assertEquals("qimei-1", info.qimei)
        // The request is encoded with its own serializer and parsed back. This makes the checks
        // below see wire names such as user_agent, not Kotlin property names.
        val req = GetPayListReq("app-1", 1L, "player-1", info.channel, info, listOf("com.example"))
        val device = JsonUtils.json.parseToJsonElement(JsonUtils.json.encodeToString(GetPayListReq.serializer(), req))
            .jsonObject["device"]!!.jsonObject
        assertEquals("qimei-1", device["qimei"]?.jsonPrimitive?.content)
        assertEquals(info.userAgent, device["user_agent"]?.jsonPrimitive?.content)
        // Ten keys pins the whole set of serialized device fields, so adding or dropping a field
        // fails here.
        assertEquals(10, device.size)
    }
}
