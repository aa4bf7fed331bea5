/*
 * Prepares the app's Bluetooth side once privacy consent is given. It initialises DeviceRegistry
 * and then suspends until the consent preference emits true. It then registers seven
 * DeviceObservers on BluetoothManager's LiveData, keeping each one in a DeviceRegistry field.
 * Finally it asks for any runtime permissions still missing.
 */
package app.bluetooth.devices

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import com.rv.oraling2.MainActivity
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.data.UserPreferences
import kotlinx.coroutines.flow.first

internal class StartupSetup(
    private val activity: MainActivity,
) {
    suspend fun setup() {
        DeviceRegistry.init(activity)
        // first { it } suspends until a true value arrives; if the flow ends without one, first
        // throws NoSuchElementException.
        UserPreferences(activity.applicationContext)
            .privacyConsentAccepted
            .first { it }

        // Called before the observer fields are reassigned below.
        DeviceRegistry.removeObservers()

        DeviceRegistry.infoObserver = DeviceObserver(0)
        BluetoothManager.deviceInfoLiveData.observe(activity, DeviceRegistry.infoObserver!!)

        DeviceRegistry.scanObserver = DeviceObserver(1)
        BluetoothManager.myDevices.observe(activity, DeviceRegistry.scanObserver!!)

        DeviceRegistry.connectionObserver = DeviceObserver(2)
        BluetoothManager.connectionLiveData.observe(activity, DeviceRegistry.connectionObserver!!)

        DeviceRegistry.bindObserver = DeviceObserver(3)
        BluetoothManager.bindLiveData.observe(activity, DeviceRegistry.bindObserver!!)

        // An observeForever observer stays registered after the activity is destroyed until it is
        // removed explicitly.
        DeviceRegistry.stateObserver = DeviceObserver(4)

        // Observed without a lifecycle owner.
        BluetoothManager.stateLiveData.observeForever(DeviceRegistry.stateObserver!!)

        DeviceRegistry.sessionObserver = DeviceObserver(5)
        BluetoothManager.sessionLiveData.observe(activity, DeviceRegistry.sessionObserver!!)

        DeviceRegistry.batteryObserver = DeviceObserver(6)
        BluetoothManager.batteryLiveData.observe(activity, DeviceRegistry.batteryObserver!!)

        // Request whichever of these runtime permissions are not granted yet.
        val requiredPermissions =
            mutableListOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        // These Bluetooth runtime permissions exist only from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
            requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            requiredPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
        }
        // The notification permission exists only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // On API 33 with only RECORD_AUDIO granted, six of the seven permissions remain.
        val permissionsToRequest =
            requiredPermissions
                .filter {
                    androidx.core.content.ContextCompat
                        .checkSelfPermission(activity, it) !=
                        PackageManager.PERMISSION_GRANTED
                }

        // When everything is already granted, the launcher is not invoked.
        if (permissionsToRequest.isNotEmpty()) {
            activity.permissionLauncher.launch(permissionsToRequest.toTypedArray())
        }
    }
}
