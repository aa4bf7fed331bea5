package com.rv.oraling2

import android.app.Application
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.membership.MembershipRepository

/** The Application class named in the manifest: brings up the app-wide Bluetooth, device and billing clients. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        BluetoothManager.init(this)
        DeviceRegistry.init(this)
        MembershipRepository.init(this)
    }
}
