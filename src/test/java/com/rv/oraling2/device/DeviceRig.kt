package com.rv.oraling2.device

import android.Manifest
import android.app.Application
import android.os.Looper
import app.bluetooth.devices.BoundDevice
import app.bluetooth.devices.DeviceObserver
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.bluetooth.BondDeviceTask
import com.rv.oraling2.stubs.EarbudsStub
import com.rv.oraling2.stubs.Stubs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import users.UserRepository
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.sin

/** Brings up the stand-ins and the registry as the app's start does, and drives the main looper. */
object DeviceRig {
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
        EarbudsStub.answersConnect = true
        Stubs.start()
        DeviceRegistry.init(app)
        UserRepository.logout()
        // The observers StartupSetup attaches for MainActivity once consent is given (here without an owner).
        DeviceRegistry.removeObservers()
        DeviceRegistry.infoObserver = DeviceObserver(0).also { BluetoothManager.deviceInfoLiveData.observeForever(it) }
        DeviceRegistry.scanObserver = DeviceObserver(1).also { BluetoothManager.myDevices.observeForever(it) }
        DeviceRegistry.connectionObserver = DeviceObserver(2).also { BluetoothManager.connectionLiveData.observeForever(it) }
        DeviceRegistry.bindObserver = DeviceObserver(3).also { BluetoothManager.bindLiveData.observeForever(it) }
        DeviceRegistry.stateObserver = DeviceObserver(4).also { BluetoothManager.stateLiveData.observeForever(it) }
        DeviceRegistry.sessionObserver = DeviceObserver(5).also { BluetoothManager.sessionLiveData.observeForever(it) }
        DeviceRegistry.batteryObserver = DeviceObserver(6).also { BluetoothManager.batteryLiveData.observeForever(it) }
        return app
    }

    fun login(name: String = "tester") = runBlocking { UserRepository.login(name, "secret").getOrThrow() }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (the stand-ins answer on their own threads). */
    fun waitFor(ms: Long = 8000, what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            idle(10)
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Waits for the history syncs under way, so none is left holding the history lock when the test ends. */
    fun settle() = waitFor(what = "history sync") { !com.rv.oraling2.history.HistorySyncRepository.mutex.isLocked }

    fun earbuds(): BoundDevice? = DeviceRegistry.findDeviceByMac(EarbudsStub.MAC)

    /** Connects the bonded earbuds as a tap does and waits until the registry shows them connected. */
    fun connectEarbuds(online: Boolean) {
        BondDeviceTask(EarbudsStub.MAC, RuntimeEnvironment.getApplication()).run()
        waitFor(what = "earbuds connected") { earbuds()?.status == 1 && (!online || earbuds()?.deviceId != null) }
    }

    /**
     * The microphone: [toneMs] of a loud 440 Hz tone (counted over every recording from now on), then
     * silence, delivered in real time.
     */
    fun toneMicrophone(toneMs: Int = Int.MAX_VALUE / 16) {
        var t = 0
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(size / 32L)
                    val buffer = ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN)
                    repeat(size / 2) {
                        val loud = t++ < toneMs * 16
                        buffer.putShort(if (loud) (sin(2 * Math.PI * 440 * t / 16000) * 6000).toInt().toShort() else 0)
                    }
                    return size
                }
            }
        }
    }
}
