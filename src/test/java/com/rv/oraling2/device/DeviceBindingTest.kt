package com.rv.oraling2.device

import app.bluetooth.devices.BoundDevice
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.scan.DeviceItem
import app.bluetooth.scan.DeviceListViewModel
import app.voicechat.session.ensureDeviceSession
import app.voicechat.session.ensureDeviceSessionOnline
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.api.ServerConfig
import com.rv.oraling2.ivs.IvsConfig
import com.rv.oraling2.ivs.IvsPreferences
import com.rv.oraling2.stubs.CloudRoutes
import com.rv.oraling2.stubs.EarbudsStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import users.UserRepository

@RunWith(RobolectricTestRunner::class)
class DeviceBindingTest {
    private fun cloudDevices() = runBlocking { fetchMyDevices() }.data.orEmpty().map { it.cmei }

    @Test
    fun connectedDeviceIsBoundGoesOnlineAndPings() {
        val app = DeviceRig.start()
        DeviceRig.login()
        DeviceBindRepository.pingIntervalMs = 300
        CloudRoutes.heartbeats.clear()
        DeviceRig.connectEarbuds(online = true)
        assertTrue(EarbudsStub.CMEI in cloudDevices())
        DeviceRig.waitFor(what = "up") { "${EarbudsStub.CMEI} up" in CloudRoutes.heartbeats }
        DeviceRig.waitFor(what = "ping") { "${EarbudsStub.CMEI} ping" in CloudRoutes.heartbeats }

        // The IVS device session is stored and found again.
        val deviceId = DeviceRig.earbuds()!!.deviceId
        assertEquals(deviceId, IvsPreferences.getInstance(app).findSessionByDeviceNo(EarbudsStub.CMEI)!!.deviceId)
        assertEquals(deviceId, runBlocking { ensureDeviceSession(app, null) }!!.deviceId)
        assertEquals(deviceId, runBlocking { ensureDeviceSession(app, EarbudsStub.MAC) }!!.deviceId)
    }

    @Test
    fun anOnlineSessionKeepsTheProductOfItsOnlineCall() {
        val app = DeviceRig.start()
        val mac = "00:11:22:33:44:55"
        // The device reports RV001 while its record still says PD88.
        DeviceRegistry.deviceInfoByMac[mac] = BluetoothManager.DeviceInfo("CMEI-RV", "SN-RV", "RV001")
        val record = BoundDevice(mac, "PD88-A", 0, 1, true, 0, 0, 0, "", "", "PD88", "", "", "", null, true)
        val session = runBlocking { ensureDeviceSessionOnline(app, record) }!!
        assertEquals(IvsConfig.resolveProduct("RV001", record.name), IvsConfig.credentialsForSession(session))
    }

    @Test
    fun forgettingUnbinds() {
        DeviceRig.start()
        DeviceRig.login()
        DeviceRig.connectEarbuds(online = true)
        DeviceListViewModel.disconnectItem(DeviceItem(EarbudsStub.MAC, EarbudsStub.NAME, true, null, "", false, ""))
        DeviceRig.waitFor(what = "unbind") { EarbudsStub.CMEI !in cloudDevices() && DeviceBindRepository.pendingUnbind.isEmpty() }
        assertNull(DeviceRig.earbuds())
    }

    @Test
    fun aFailedUnbindGoesOutOnlyForItsOwnAccount() {
        DeviceRig.start()
        DeviceRig.login("bob")
        DeviceRig.connectEarbuds(online = true)
        val cloud = ServerConfig.cloudBaseUrl
        ServerConfig.cloudBaseUrl = "http://127.0.0.1:1/"
        DeviceListViewModel.disconnectItem(DeviceItem(EarbudsStub.MAC, EarbudsStub.NAME, true, null, "", false, ""))
        DeviceRig.idle(500)
        Thread.sleep(500)
        ServerConfig.cloudBaseUrl = cloud
        assertTrue(EarbudsStub.CMEI in DeviceBindRepository.pendingUnbind)
        // The earbuds leave bob's account elsewhere and alice binds them.
        runBlocking { DeviceBindApiClient.api.unbind(EarbudsStub.CMEI) }
        UserRepository.logout()
        val alice = runBlocking { CloudApi.data("POST", "/api/auth/login", mapOf("name" to "alice", "password" to "secret")) }!!
        runBlocking { CloudApi.call("POST", "/api/devices/bind", DeviceBindBody(EarbudsStub.CMEI, EarbudsStub.MAC, EarbudsStub.NAME, "", null), alice.asJsonObject.get("token").asString) }
        DeviceRig.login("alice")
        assertTrue(EarbudsStub.CMEI in cloudDevices())
        assertTrue(DeviceBindRepository.pendingUnbind.isEmpty())
        runBlocking { DeviceBindApiClient.api.unbind(EarbudsStub.CMEI) } // the next test's account binds them
    }

    @Test
    fun signedOutBindFailsAndTheSavedDeviceIsBoundAfterLogin() {
        DeviceRig.start()
        DeviceRig.login()
        runCatching { runBlocking { DeviceBindApiClient.api.unbind(EarbudsStub.CMEI) } }
        UserRepository.logout()
        DeviceRig.connectEarbuds(online = false)
        DeviceRig.idle(1000)
        assertNull(DeviceRig.earbuds()!!.deviceId)
        assertFalse(EarbudsStub.MAC in DeviceRegistry.disconnectingMacs)

        DeviceRig.login()
        assertTrue(EarbudsStub.CMEI in cloudDevices())
    }
}
