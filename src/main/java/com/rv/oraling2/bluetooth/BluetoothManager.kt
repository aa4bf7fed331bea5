/*
 * Drives the earbuds over Bluetooth through one main-looper Handler. A BLE scan fills
 * scannedDeviceMap, and connectDevice opens an LE GATT link that a 1 s progress check watches. The
 * GATT callbacks post every state change back to scanHandler, so the shared maps are updated on
 * the main thread. After connecting, services are discovered, characteristic 0xF110 is read and
 * parsed into DeviceInfo and its notifications are enabled; finishDeviceInfo then answers the
 * waiting requests and LiveData. setConnectionState feeds connection states into both the scan
 * list and the persisted my-devices list. init must run first, because getAppContext, the adapter
 * and the preferences all come from it.
 */
package com.rv.oraling2.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.bluetooth.devices.ConnectionUpdate
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * The Bluetooth engine: adapter and permissions, the BLE scan, GATT connect and the device-info read
 * (service 0xF100, characteristic 0xF110), bonding, the A2DP/HFP profiles and the persisted "my
 * devices" list. Every member is static for the Java callers.
 */
@SuppressLint("MissingPermission")
object BluetoothManager {
    private const val TAG = "BluetoothManager"
    /**
     * Step of the connect-progress check; checkConnectionProgress adds it to the elapsed count on
     * each call.
     */
    private const val CONNECT_CHECK_MS = 1000L
    /**
     * Total wait for a GATT connect in ms; at 1000 ms per step, the tenth check reaches it.
     */
    private const val CONNECT_TIMEOUT_MS = 10_000
    /**
     * Each requestDeviceInfo call posts its DeviceInfoTimeoutTask this long after the call.
     */
    private const val INFO_TIMEOUT_MS = 4000L
    /**
     * Delay between connectA2dp retries, and before the A2DP retry that follows a GATT drop.
     */
    private const val A2DP_RETRY_MS = 3000L
    private val SERVICE_F100: UUID = UUID.fromString("0000f100-0000-1000-8000-00805f9b34fb")
    private val CHAR_F110: UUID = UUID.fromString("0000f110-0000-1000-8000-00805f9b34fb")
    /**
     * Client configuration descriptor of 0xF110; continueReading writes ENABLE_NOTIFICATION_VALUE
     * to it.
     */
    private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    /**
     * Used only by readBattery; the answer to its level characteristic is published on
     * batteryLiveData.
     */
    private val BATTERY_SERVICE: UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
    private val BATTERY_LEVEL: UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")

    /** A scanned or registered device ("my devices" are saved as Gson JSON under "my_devices"). */
    data class ScanBtDevice(
        val name: String,
        val deviceAddress: String,
        val deviceType: Int = 0,
        val rssi: Int = 0,
        val leftBattery: Int = -1,
        val rightBattery: Int = -1,
        val caseBattery: Int = -1,
        /** 0 not connected, 1 connected, 2 connecting. */
        val connection: Int = 0,
        val isOralingDevice: Boolean = false,
        /** 1 when taken from the system's bonded or connected lists, 0 when seen advertising. */
        val source: Int = 0,
        val cmei: String? = null,
        val alias: String? = null,
    )

    /** What the earbuds answer on characteristic 0xF110; filled in place while it is read. */
    data class DeviceInfo(
        var cmei: String = "",
        var sn: String = "",
        var model: String = "",
        var brand: String = "",
        var manufacturer: String = "",
    )

    /**
     * onSuccess comes from finishDeviceInfo. onError comes from failInfoRequests, or from
     * requestDeviceInfo itself when the device has no link. The request's done flag stops these
     * paths from answering one request twice.
     */
    interface DeviceInfoCallback {
        fun onSuccess(deviceInfo: DeviceInfo)
        fun onError(error: String)
    }

    /**
     * done is set with compareAndSet before any callback runs, and the same AtomicBoolean is
     * handed to the DeviceInfoTimeoutTask of this request.
     */
    private class InfoRequest(val done: AtomicBoolean, val callback: DeviceInfoCallback)

    /**
     * Set by the requestProfileProxies listener once the profile connects, and cleared on service
     * disconnect. While it is null, isA2dpConnected is false and the reflective calls fail inside
     * runCatching.
     */
    @JvmField var a2dpProxy: BluetoothA2dp? = null
    @JvmField var headsetProxy: BluetoothHeadset? = null
    /**
     * init resets it to null; while it is null, stopBleScan stops nothing.
     */
    @JvmField var leScanner: BluetoothLeScanner? = null
    @JvmField var bluetoothAdapter: BluetoothAdapter? = null
    @JvmField var sharedPreferences: SharedPreferences? = null
    @JvmField val gson = Gson()
    /**
     * GATT callbacks, connect checks, A2DP retries and list publishes are all posted here, so the
     * maps below are changed from the main thread.
     */
    @JvmField val scanHandler = Handler(Looper.getMainLooper())

    /** The scanned earbuds (ScanBtDevice); typed for the Java callers, which also set empty lists. */
    @JvmField val scanResultsState = MutableStateFlow<List<*>>(emptyList<ScanBtDevice>())
    @JvmField val scanningState = MutableStateFlow(false)
    /**
     * Scan rows keyed by address in the case first seen; onScanResult looks keys up ignoring case,
     * so one device keeps one row.
     */
    @JvmField val scannedDeviceMap = LinkedHashMap<String, ScanBtDevice>()
    /**
     * Addresses of matching devices seen advertising while not bonded; init clears it.
     */
    @JvmField val broadcastOnlyAddresses: MutableSet<String> = LinkedHashSet()
    /**
     * Set by startScheduledScan so the deep scan starts once per scan; stopBleScan and init reset
     * it.
     */
    @JvmField var autoDeepScanEnabled = false

    /**
     * Seeded by init from my_devices with every connection reset to 0; upsert, forget and
     * setConnectionState hand new lists to DeviceListUpdateTask.
     */
    @JvmField val myDevices = MutableLiveData<List<ScanBtDevice>>()
    @JvmField val deviceInfoLiveData = MutableLiveData<Pair<String, DeviceInfo>>()
    @JvmField val connectionLiveData = MutableLiveData<ConnectionUpdate>()
    /** Bond-state changes: ConnectionUpdate(mac, BluetoothDevice.BOND_*). */
    @JvmField val bindLiveData = MutableLiveData<ConnectionUpdate>()
    /** Earbud button states 4, 5, 6 sent over 0xF110 notifications. */
    @JvmField val stateLiveData = MutableLiveData<ConnectionUpdate>()
    /** The MAC whose GATT session finished its setup (info read, notifications on). */
    @JvmField val sessionLiveData = MutableLiveData<String>()
    @JvmField val batteryLiveData = MutableLiveData<ConnectionUpdate>()
    @JvmField val pendingAction = MutableLiveData(false)
    @JvmField var pendingActionArgument: Any? = null

    /**
     * DeviceInfo per MAC, stored only when the read produced a cmei or sn; getDeviceInfo and new
     * scan rows take the cmei from here.
     */
    @JvmField val deviceInfoCache = LinkedHashMap<String, DeviceInfo>()
    /**
     * Open GATT links keyed by the MAC exactly as given (case-sensitive, unlike connectionStates);
     * an entry means connected.
     */
    @JvmField val connectedGatts = LinkedHashMap<String, BluetoothGatt>()
    /**
     * Devices whose connectGatt is under way; the entry is removed on connect, disconnect, timeout
     * or disconnectBle.
     */
    @JvmField val pendingConnections = LinkedHashMap<String, BluetoothDevice>()
    /**
     * Addresses being bonded; the bond receiver removes one when its state leaves BOND_BONDING.
     */
    @JvmField val bondingAddresses: MutableSet<String> = LinkedHashSet()
    /**
     * DeviceBindRepository.bind adds to it when asked; forgetDevice removes from it.
     */
    @JvmField val autoReconnectDevices: MutableSet<String> = LinkedHashSet()
    /**
     * Addresses whose A2DP was requested; if such a device's GATT link drops, another A2DP try is
     * scheduled.
     */
    @JvmField val a2dpRetryAddresses: MutableSet<String> = LinkedHashSet()
    @JvmField val a2dpExcludedAddresses: MutableSet<String> = LinkedHashSet()
    /**
     * Per-MAC count of connectA2dp calls; it is cleared on the third call.
     */
    private val a2dpRetries = HashMap<String, Int>()
    /**
     * Per-MAC count of failed notification writes, cleared by continueAfterDescriptorWrite.
     */
    private val descriptorRetries = HashMap<String, Int>()
    /**
     * Waiting requestDeviceInfo calls per MAC, all answered together by finishDeviceInfo or
     * failInfoRequests.
     */
    private val infoRequests = HashMap<String, MutableList<InfoRequest>>()
    /**
     * DeviceInfo being filled for a MAC. Its presence marks a read as under way, so
     * requestDeviceInfo does not start a second read.
     */
    private val readingInfo = HashMap<String, DeviceInfo>()
    private var appContext: Context? = null

    /** Sets up for the application (DeviceRegistry.init, once per application); a new one starts from nothing. */
    @JvmStatic
    fun init(context: Context) {
        // Holding only the application context keeps this process-wide object from retaining an
        // activity.
        val ctx = context.applicationContext
        appContext = ctx
        bluetoothAdapter = null
        leScanner = null
        // Session state is wiped so that a repeated init starts from nothing.
        listOf(scannedDeviceMap, deviceInfoCache, connectedGatts, pendingConnections, connectionStates, infoRequests, readingInfo)
            .forEach { it.clear() }
        listOf(bondingAddresses, autoReconnectDevices, a2dpRetryAddresses, broadcastOnlyAddresses).forEach { it.clear() }
        scanningState.value = false
        autoDeepScanEnabled = false
        obtainAdapter()
        val prefs = ctx.getSharedPreferences("bluetooth", Context.MODE_PRIVATE)
        sharedPreferences = prefs
        // A missing key makes fromJson return null, and unreadable JSON throws into getOrNull;
        // both end as an empty list.
        val saved = runCatching {
            gson.fromJson(prefs.getString("my_devices", null), Array<ScanBtDevice>::class.java)
        }.getOrNull()
        // Connection is reset to 0 because no link exists at init; setConnectionState updates it
        // later.
        myDevices.value = saved?.map { it.copy(connection = 0) } ?: emptyList()
        // Registered on the application context on every init call; the receiver runs on the main
        // thread and forwards every bond change to bindLiveData.
        ctx.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                // Only BONDED or NONE ends a bond attempt, so a BONDING state keeps the address in
                // bondingAddresses.
                if (state != BluetoothDevice.BOND_BONDING) bondingAddresses.remove(device.address)
                bindLiveData.value = ConnectionUpdate(device.address, state)
            }
        }, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        requestProfileProxies(ctx)
    }

    /**
     * Throws if init has not run, because appContext is still null.
     */
    @JvmStatic fun getAppContext(): Context = appContext!!

    /**
     * Cached once found, and init clears the cache before calling it. It prefers the system
     * BluetoothManager's adapter and falls back to the default adapter; the result is null on
     * hardware without Bluetooth.
     */
    @JvmStatic
    fun obtainAdapter(): BluetoothAdapter? {
        if (bluetoothAdapter == null) {
            val system = appContext?.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager
            bluetoothAdapter = system?.adapter ?: BluetoothAdapter.getDefaultAdapter()
        }
        return bluetoothAdapter
    }

    @JvmStatic fun getAdapter(): BluetoothAdapter? = bluetoothAdapter

    /**
     * False when init has not set a context yet.
     */
    private fun granted(permission: String) =
        appContext?.let { ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED } == true

    /**
     * From Android 12 (S), scanning needs BLUETOOTH_SCAN; before that it needs fine location.
     */
    @JvmStatic
    fun hasScanPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) granted(Manifest.permission.BLUETOOTH_SCAN)
        else granted(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Before Android 12 there is no runtime connect permission, so it counts as granted.
     */
    @JvmStatic
    fun hasConnectPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(Manifest.permission.BLUETOOTH_CONNECT)

    /**
     * Both proxies arrive later through the listener, not from this call.
     */
    @JvmStatic
    fun requestProfileProxies(context: Context) {
        val listener = object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                if (profile == BluetoothProfile.A2DP) a2dpProxy = proxy as BluetoothA2dp
                if (profile == BluetoothProfile.HEADSET) headsetProxy = proxy as BluetoothHeadset
            }

            override fun onServiceDisconnected(profile: Int) {
                if (profile == BluetoothProfile.A2DP) a2dpProxy = null
                if (profile == BluetoothProfile.HEADSET) headsetProxy = null
            }
        }
        // Without an adapter no proxy is requested, and a refusal of getProfileProxy is swallowed;
        // either way the proxy fields stay null.
        val adapter = obtainAdapter() ?: return
        runCatching {
            adapter.getProfileProxy(context, listener, BluetoothProfile.A2DP)
            adapter.getProfileProxy(context, listener, BluetoothProfile.HEADSET)
        }
    }

    /**
     * device.name can throw without the connect permission; a throw, a null name or a blank name
     * all yield fallback.
     */
    @JvmStatic
    fun getDeviceName(device: BluetoothDevice, fallback: String): String =
        runCatching { device.name }.getOrNull()?.takeIf { it.isNotBlank() } ?: fallback

    /** The cmei known for the device, kept with its scan row. */
    @JvmStatic
    fun getDeviceInfo(device: BluetoothDevice): String? = deviceInfoCache[device.address]?.cmei?.takeIf { it.isNotBlank() }

    // ---- scan ----

    @JvmField
    val scanCallback: ScanCallback = object : ScanCallback() {
        // Filters by name prefix, then merges the result into scannedDeviceMap. A known device
        // only gets its new rssi and keeps its name, batteries and cmei. A new device becomes a
        // row with isOralingDevice true and the cached cmei.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device ?: return
            val address = device.address ?: return
            // The system name wins, and the advertised name is only the fallback; an empty
            // fallback makes the prefix check below drop the device.
            val name = getDeviceName(device, result.scanRecord?.deviceName ?: "")
            if (!name.startsWith("RV-") && !name.startsWith("PD88-")) return
            // bondState can throw without permission; that case also counts as not bonded.
            if (runCatching { device.bondState }.getOrNull() != BluetoothDevice.BOND_BONDED) broadcastOnlyAddresses.add(address)
            // Case-insensitive key lookup, so the same address in another letter case updates the
            // existing row instead of adding a second one.
            val key = scannedDeviceMap.keys.firstOrNull { it.equals(address, true) } ?: address
            val old = scannedDeviceMap[key]
            scannedDeviceMap[key] = old?.copy(rssi = result.rssi)
                ?: ScanBtDevice(name, address, device.type, result.rssi, isOralingDevice = true, cmei = getDeviceInfo(device))
            publishScanResults()
        }

        // Any scan failure marks scanning as stopped; nothing here restarts it.
        override fun onScanFailed(errorCode: Int) {
            Log.w(TAG, "BLE scan failed: $errorCode")
            scanningState.value = false
        }
    }

    @JvmStatic
    fun publishScanResults() {
        // Each row is copied with its current connectionStates value, so the published list shows
        // live states while the map keeps its own; a copy is posted, never the map itself.
        val list = ArrayList(scannedDeviceMap.values.map { it.copy(connection = connectionOf(it.deviceAddress)) })
        scanHandler.post(DeviceListUpdateTask(list, 0))
    }

    @JvmStatic
    fun stopBleScan() {
        // The flags are cleared before stopScan, so a throwing stopScan still leaves the state
        // stopped.
        scanningState.value = false
        autoDeepScanEnabled = false
        runCatching { leScanner?.stopScan(scanCallback) }
    }

    /** Runs 30 s after a scan started: while it still scans, the deep scan of my devices begins. */
    @JvmStatic
    fun startScheduledScan() {
        // Returns when the scan has already ended or the deep scan has begun, which makes the deep
        // scan run once per scan.
        if (!scanningState.value || autoDeepScanEnabled) return
        autoDeepScanEnabled = true
        scanHandler.post(PeriodicScanTask(2))
    }

    /** Connects my devices that are only seen advertising. */
    @JvmStatic
    fun deepScan(addresses: List<String>) {
        // Addresses with a connect under way are skipped, and connectDevice also skips connected
        // ones. A malformed address or a missing context fails only that entry, inside
        // runCatching.
        val adapter = bluetoothAdapter ?: return
        for (mac in addresses) {
            if (pendingConnections.containsKey(mac)) continue
            runCatching { connectDevice(adapter.getRemoteDevice(mac), getAppContext(), mac) }
        }
    }

    /** Carries out the action deferred until the scan stopped: connecting the tapped device. */
    @JvmStatic
    fun performPendingAction(argument: Any?) {
        // A non-String argument returns without clearing pendingActionArgument.
        val mac = argument as? String ?: return
        pendingActionArgument = null
        // The bond task runs at once on the caller's thread rather than being posted.
        BondDeviceTask(mac, getAppContext()).run()
    }

    // ---- my devices ----

    @JvmStatic
    fun upsertMyDevice(mac: String, alias: String, cmei: String) {
        // Rows match ignoring case. An existing row keeps its old alias or cmei when the new one
        // is blank. A new row takes the scanned name if the device was seen, else the alias, with
        // type 2 and the current connection state.
        val list = ArrayList(myDevices.value ?: emptyList())
        val index = list.indexOfFirst { it.deviceAddress.equals(mac, true) }
        if (index >= 0) {
            val old = list[index]
            list[index] = old.copy(alias = alias.ifBlank { old.alias }, cmei = cmei.ifBlank { old.cmei ?: "" })
        } else {
            val name = scannedDeviceMap.values.firstOrNull { it.deviceAddress.equals(mac, true) }?.name ?: alias
            list.add(ScanBtDevice(name, mac, 2, connection = connectionOf(mac), isOralingDevice = true, cmei = cmei, alias = alias))
        }
        // The new list goes to DeviceListUpdateTask, run immediately on this thread.
        DeviceListUpdateTask(list, 1).run()
    }

    @JvmStatic
    fun forgetDevice(mac: String) {
        autoReconnectDevices.remove(mac)
        disconnectBle(mac)
        deviceInfoCache.remove(mac)
        // Rows are dropped ignoring case, while deviceInfoCache above is keyed by the MAC exactly
        // as given.
        val list = ArrayList((myDevices.value ?: emptyList()).filterNot { it.deviceAddress.equals(mac, true) })
        DeviceListUpdateTask(list, 1).run()
        // removeBond is not public in the SDK, so it is called by reflection; any failure,
        // including a null adapter, is ignored.
        runCatching {
            val device = bluetoothAdapter!!.getRemoteDevice(mac)
            device.javaClass.getMethod("removeBond").invoke(device)
        }
    }

    // ---- connection ----

    private val connectionStates = HashMap<String, Int>()

    /**
     * Keys are uppercased on both write and read, so any case of a MAC finds the same state; an
     * unknown MAC reads as 0.
     */
    private fun connectionOf(mac: String) = connectionStates[mac.uppercase()] ?: 0

    /**
     * Exact-case lookup: a MAC given in a different case from the one connectDevice stored reads
     * as not connected.
     */
    @JvmStatic
    fun isDeviceConnected(mac: String): Boolean = connectedGatts.containsKey(mac)

    @JvmStatic
    fun getGatt(mac: String): BluetoothGatt? = connectedGatts[mac]

    /**
     * Records the state and rewrites my devices only when a matching row differs, which avoids a
     * needless list update. connectionLiveData is always emitted, and the scan list is republished
     * whenever it has rows.
     */
    @JvmStatic
    fun setConnectionState(state: Int, mac: String) {
        connectionStates[mac.uppercase()] = state
        val list = myDevices.value
        if (list != null && list.any { it.deviceAddress.equals(mac, true) && it.connection != state }) {
            DeviceListUpdateTask(ArrayList(list.map { if (it.deviceAddress.equals(mac, true)) it.copy(connection = state) else it }), 3).run()
        }
        connectionLiveData.value = ConnectionUpdate(mac, state)
        if (scannedDeviceMap.isNotEmpty()) publishScanResults()
    }

    /** A bonded device: the classic profiles and the GATT link. */
    @JvmStatic
    fun connectBondedDevice(device: BluetoothDevice, context: Context, mac: String) {
        // The device is bonded now, so it leaves the bonding set. A2DP is requested only when not
        // already up, and the GATT link follows either way.
        bondingAddresses.remove(mac)
        if (!isA2dpConnected(mac)) connectA2dp(device, mac)
        connectDevice(device, context, mac)
    }

    @JvmStatic
    fun connectDevice(device: BluetoothDevice, context: Context, mac: String) {
        // An open or pending link makes a second connect a no-op.
        if (connectedGatts.containsKey(mac) || pendingConnections.containsKey(mac)) return
        // An unknown device is added to my devices, under its name or else its MAC, with a blank
        // cmei before connecting.
        if (myDevices.value.orEmpty().none { it.deviceAddress.equals(mac, true) }) {
            upsertMyDevice(mac, getDeviceName(device, mac), "")
        }
        pendingConnections[mac] = device
        // State 2 marks the device as connecting before connectGatt, so the lists show it at once.
        setConnectionState(2, mac)
        // autoConnect false requests a direct LE connection; the result arrives in gattCallback.
        device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        // A fresh elapsed counter starts the 1 s progress checks for this attempt.
        scanHandler.postDelayed(DeviceTimeoutTask(Ref.IntRef(), mac, scanHandler, device, context, 0), CONNECT_CHECK_MS)
    }

    /** Gives a pending GATT connect [CONNECT_TIMEOUT_MS]; then it is dropped and bonding is tried. */
    @JvmStatic
    fun checkConnectionProgress(elapsed: Ref.IntRef, mac: String, handler: Handler, device: BluetoothDevice, context: Context) {
        // Stops checking once the link is up, or once the pending entry is gone after
        // disconnectBle or a disconnect callback.
        if (connectedGatts.containsKey(mac) || !pendingConnections.containsKey(mac)) return
        // The same IntRef travels through every repost and gains 1000 per call. The tenth call
        // brings it to 10000, which is not below the limit, so the attempt times out about 10 s
        // after connecting started.
        elapsed.element += CONNECT_CHECK_MS.toInt()
        if (elapsed.element < CONNECT_TIMEOUT_MS) {
            handler.postDelayed(DeviceTimeoutTask(elapsed, mac, handler, device, context, 0), CONNECT_CHECK_MS)
            return
        }
        Log.w(TAG, "GATT connect timed out: $mac")
        pendingConnections.remove(mac)
        setConnectionState(0, mac)
        // Only a device with no bond at all is sent to bonding; if reading bondState throws,
        // bonding is skipped.
        if (runCatching { device.bondState }.getOrNull() == BluetoothDevice.BOND_NONE) {
            handler.post(BondDeviceTask(mac, context))
        }
    }

    @JvmStatic
    fun disconnectBle(mac: String) {
        // Both entries are removed first, so a STATE_DISCONNECTED that arrives later sees
        // wasConnected false and posts no A2DP retry.
        pendingConnections.remove(mac)
        connectedGatts.remove(mac)?.let { gatt ->
            runCatching { gatt.disconnect() }
            runCatching { gatt.close() }
        }
    }

    @JvmStatic
    fun disconnectClassic(device: BluetoothDevice, mac: String) {
        // Removing the MAC from the retry set keeps a later GATT drop from requesting A2DP again.
        a2dpRetryAddresses.remove(mac)
        for (proxy in listOf<BluetoothProfile?>(a2dpProxy, headsetProxy)) {
            // disconnect is invoked by reflection on each profile; a null proxy throws inside
            // runCatching and is skipped.
            runCatching { proxy!!.javaClass.getMethod("disconnect", BluetoothDevice::class.java).invoke(proxy, device) }
        }
    }

    /**
     * False while the A2DP proxy is missing or its device list throws; MACs are compared ignoring
     * case.
     */
    @JvmStatic
    fun isA2dpConnected(mac: String): Boolean =
        runCatching { a2dpProxy!!.connectedDevices.any { it.address.equals(mac, true) } }.getOrDefault(false)

    /** Asks the A2DP profile to connect; retried twice, 3 s apart, while it stays down. */
    @JvmStatic
    fun connectA2dp(device: BluetoothDevice, mac: String) {
        // Marks the MAC so that a GATT drop schedules another A2DP try.
        a2dpRetryAddresses.add(mac)
        runCatching { a2dpProxy!!.javaClass.getMethod("connect", BluetoothDevice::class.java).invoke(a2dpProxy, device) }
        // The count survives between calls. Calls 1 and 2 post A2dpRetryTask after 3 s, and call 3
        // clears the count and posts nothing, so the next call starts again from 1.
        val tries = (a2dpRetries[mac] ?: 0) + 1
        a2dpRetries[mac] = tries
        if (tries <= 2) scanHandler.postDelayed(A2dpRetryTask(mac, device, 0), A2DP_RETRY_MS) else a2dpRetries.remove(mac)
    }

    // ---- GATT and the device info ----

    private val gattCallback = object : BluetoothGattCallback() {
        // Runs off the main thread: only the MAC is read here, and the rest is posted to
        // scanHandler.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val mac = gatt.device.address
            scanHandler.post {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    pendingConnections.remove(mac)
                    connectedGatts[mac] = gatt
                    setConnectionState(1, mac)
                    // When discovery cannot start, the read task runs straight away without it.
                    if (!gatt.discoverServices()) GattReadTask(mac, gatt, 0).run()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // wasConnected tells the drop of an open link apart from a failed connect;
                    // only a drop may retry A2DP.
                    val wasConnected = connectedGatts.remove(mac) != null
                    pendingConnections.remove(mac)
                    runCatching { gatt.close() }
                    // Waiting info callbacks get onError, and the partial DeviceInfo is discarded.
                    failInfoRequests(mac, "disconnected")
                    setConnectionState(0, mac)
                    if (wasConnected && mac in a2dpRetryAddresses && !isA2dpConnected(mac)) {
                        scanHandler.postDelayed(A2dpRetryTask(mac, gatt.device, 1), A2DP_RETRY_MS)
                    }
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val mac = gatt.device.address
            scanHandler.post {
                // Creates the buffer that the read fills; its presence also tells
                // requestDeviceInfo that a read is under way.
                readingInfo.getOrPut(mac) { DeviceInfo() }
                GattReadTask(mac, gatt, 0).run()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The bytes are taken on the callback thread, before posting.
            @Suppress("DEPRECATION") val value = characteristic.value ?: ByteArray(0)
            val mac = gatt.device.address
            scanHandler.post {
                when (characteristic.uuid) {
                    CHAR_F110 -> {
                        // A failed read leaves the buffer unchanged, but GattReadTask still runs,
                        // with 1 instead of 0.
                        if (status == BluetoothGatt.GATT_SUCCESS) parseDeviceInfo(value, readingInfo.getOrPut(mac) { DeviceInfo() })
                        GattReadTask(mac, gatt, 1).run()
                    }
                    // "and 0xff" turns the signed byte into 0..255: byte -128 becomes 128, and 100
                    // stays 100.
                    BATTERY_LEVEL -> if (value.isNotEmpty()) batteryLiveData.value = ConnectionUpdate(mac, value[0].toInt() and 0xff)
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION") val value = characteristic.value ?: return
            val mac = gatt.device.address
            // Only one-byte notifications of 0xF110 count; toInt keeps the sign, so 4, 5 and 6
            // pass through unchanged.
            if (characteristic.uuid == CHAR_F110 && value.size == 1) {
                scanHandler.post { stateLiveData.value = ConnectionUpdate(mac, value[0].toInt()) }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // The task receives 0 after GATT_SUCCESS and 1 after any other status.
            scanHandler.post(DescriptorWriteTask(gatt, descriptor, if (status == BluetoothGatt.GATT_SUCCESS) 0 else 1))
        }
    }

    /** "key=value" pairs or a JSON object with cmei, sn, model, brand, manufacturer. */
    private fun parseDeviceInfo(bytes: ByteArray, into: DeviceInfo) {
        val text = String(bytes, Charsets.UTF_8).trim()
        val fields = runCatching {
            // JSON is tried first. Invalid JSON, a non-object, or a value such as a nested object
            // or null throws, and the whole text is then parsed as pairs instead.
            JsonParser.parseString(text).asJsonObject.entrySet().associate { it.key to it.value.asString }
        }.getOrElse {
            // Pairs are split on ';' or newline, then at the first '=', so "sn=A=B" gives sn
            // "A=B"; parts without '=' are dropped and both sides are trimmed.
            text.split(';', '\n').mapNotNull { part -> part.split('=', limit = 2).takeIf { it.size == 2 } }
                .associate { it[0].trim() to it[1].trim() }
        }
        // Only keys that are present overwrite; a missing key keeps whatever an earlier read put
        // into the buffer.
        fields["cmei"]?.let { into.cmei = it }
        fields["sn"]?.let { into.sn = it }
        fields["model"]?.let { into.model = it }
        fields["brand"]?.let { into.brand = it }
        fields["manufacturer"]?.let { into.manufacturer = it }
    }

    /** After 0xF110: turn on its notifications (the button), then the info is complete. */
    @JvmStatic
    fun continueReading(gatt: BluetoothGatt, mac: String) {
        val characteristic = gatt.getService(SERVICE_F100)?.getCharacteristic(CHAR_F110)
        val descriptor = characteristic?.getDescriptor(CCCD)
        // A missing service, characteristic or descriptor, or a refused notification switch,
        // finishes the info at once without button notifications.
        if (characteristic == null || descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            finishDeviceInfo(mac)
            return
        }
        @Suppress("DEPRECATION")
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // If the write is queued, finishing waits for onDescriptorWrite; if it is refused, the
        // info finishes now.
        @Suppress("DEPRECATION")
        if (!gatt.writeDescriptor(descriptor)) finishDeviceInfo(mac)
    }

    @JvmStatic
    fun continueAfterDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor) {
        // The retry count is reset so the next session's write gets its own retry.
        descriptorRetries.remove(gatt.device.address)
        finishDeviceInfo(gatt.device.address)
    }

    /** A refused notification write is tried once more; then the info is delivered without it. */
    @JvmStatic
    fun retryAfterDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor) {
        val mac = gatt.device.address
        // First failure: tries becomes 1 and the write is sent again. Second failure: tries
        // becomes 2, so it gives up and finishes. A rewrite refused at once also finishes.
        val tries = (descriptorRetries[mac] ?: 0) + 1
        descriptorRetries[mac] = tries
        @Suppress("DEPRECATION")
        if (tries > 1 || !gatt.writeDescriptor(descriptor)) continueAfterDescriptorWrite(gatt, descriptor)
    }

    private fun finishDeviceInfo(mac: String) {
        // With no buffer, because the session already finished or failed, an empty DeviceInfo is
        // delivered.
        val info = readingInfo.remove(mac) ?: DeviceInfo()
        // Cached only when the info identifies the device, so an empty read leaves any earlier
        // cache entry in place.
        if (info.cmei.isNotBlank() || info.sn.isNotBlank()) deviceInfoCache[mac] = info
        // compareAndSet skips requests already answered through their done flag.
        infoRequests.remove(mac)?.forEach { request ->
            if (request.done.compareAndSet(false, true)) request.callback.onSuccess(info)
        }
        // Both LiveData fire even for an empty info, marking the end of the session's setup.
        deviceInfoLiveData.value = mac to info
        sessionLiveData.value = mac
    }

    private fun failInfoRequests(mac: String, error: String) {
        // The partial buffer is discarded, so the next session starts a fresh read.
        readingInfo.remove(mac)
        infoRequests.remove(mac)?.forEach { if (it.done.compareAndSet(false, true)) it.callback.onError(error) }
    }

    /** Reads 0xF110 again (or waits for the read under way); a partial answer comes after 4 s. */
    @JvmStatic
    fun requestDeviceInfo(mac: String, callback: DeviceInfoCallback) {
        val gatt = connectedGatts[mac]
        // With neither a link nor a connect under way, the request fails at once.
        if (gatt == null && !pendingConnections.containsKey(mac)) {
            callback.onError("device not connected: $mac")
            return
        }
        val request = InfoRequest(AtomicBoolean(false), callback)
        // Requests queue per MAC, and all of them are answered by the same finish or failure.
        infoRequests.getOrPut(mac) { ArrayList() }.add(request)
        // This is checked before getOrPut creates the buffer, so a read already under way is
        // joined, not restarted.
        val reading = readingInfo.containsKey(mac)
        val partial = readingInfo.getOrPut(mac) { DeviceInfo() }
        // The timeout task gets the same buffer and done flag, so after 4 s it holds whatever
        // fields the read has filled so far.
        scanHandler.postDelayed(DeviceInfoTimeoutTask(request.done, mac, partial, callback), INFO_TIMEOUT_MS)
        // A pending connect starts no read here; the read will come from its own connect callback.
        if (gatt != null && !reading) scanHandler.post(GattReadTask(mac, gatt, 0))
    }

    /** Reads the standard battery level, when the device has it; the answer arrives on batteryLiveData. */
    @JvmStatic
    fun readBattery(mac: String) {
        // This lookup ignores case, unlike getGatt. A device without the battery service is not
        // read, and batteryLiveData stays silent.
        val gatt = connectedGatts.entries.firstOrNull { it.key.equals(mac, true) }?.value ?: return
        gatt.getService(BATTERY_SERVICE)?.getCharacteristic(BATTERY_LEVEL)?.let { gatt.readCharacteristic(it) }
    }
}
