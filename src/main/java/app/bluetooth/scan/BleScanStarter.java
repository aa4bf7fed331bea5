/*
 * Runs as a coroutine body that prepares and starts an unfiltered low-latency BLE scan using the
 * shared static state in BluetoothManager. It checks the adapter and both permissions, asks for
 * profile proxies when none are set, and caches the LE scanner. It then clears the published
 * results and the device map and sets scanning on. Bonded devices and devices connected over A2DP
 * or headset are merged, deduplicated by MAC and filtered by name prefix into the map, which is
 * published before the scan starts. Last, a periodic task is scheduled on the main thread.
 */
package app.bluetooth.scan;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rv.oraling2.bluetooth.BluetoothManager;
import com.rv.oraling2.bluetooth.PeriodicScanTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts a low-latency BLE scan. Bonded and connected devices whose name starts with
 * "RV-" or "PD88-" are put into the scan result map first; a {@link PeriodicScanTask}
 * is posted 30 s after the scan was started.
 */
public final class BleScanStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The int is the lambda's arity, passed on to the base class; create always passes 2, which
     * matches the scope and continuation parameters of invoke.
     */
    public BleScanStarter(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Ignores obj because the body reads nothing from the scope, so a new instance only needs
        // the continuation.
        return new BleScanStarter(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // A new instance is made for each call; invokeSuspend has no suspension point, so it runs
        // to completion here and Unit is returned at once.
        BleScanStarter bleScanStarter = (BleScanStarter) create(scope, continuation);
        Unit unit = Unit.INSTANCE;
        bleScanStarter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value carries a failure; on the normal call obj is Unit and
        // nothing happens.
        ResultKt.throwOnFailure(obj);
        BluetoothAdapter adapter = BluetoothManager.obtainAdapter();
        if (adapter == null) {
            Log.w("BluetoothManager", "Cannot start BLE scan: adapter unavailable");
        } else if (BluetoothManager.hasScanPermission() && BluetoothManager.hasConnectPermission()) {
            // Proxies are requested only when neither is set; any proxy still null when read below
            // causes that source to be skipped.
            if (BluetoothManager.a2dpProxy == null && BluetoothManager.headsetProxy == null) {
                BluetoothManager.requestProfileProxies(BluetoothManager.getAppContext());
            }
            BluetoothLeScanner bluetoothLeScanner2 = BluetoothManager.leScanner;
            if (bluetoothLeScanner2 == null) {
                // The scanner is cached in BluetoothManager.leScanner for later calls; the adapter
                // returns null, for example while Bluetooth is off, and that ends this attempt
                // with a warning.
                bluetoothLeScanner2 = adapter.getBluetoothLeScanner();
                BluetoothManager.leScanner = bluetoothLeScanner2;
            }
            if (bluetoothLeScanner2 == null) {
                Log.w("BluetoothManager", "Cannot start BLE scan: scanner unavailable");
            } else {
                // The old results and map entries are cleared before the scanning flag is set to
                // true.
                BluetoothManager.scanResultsState.setValue(EmptyList.INSTANCE);
                LinkedHashMap linkedHashMap = BluetoothManager.scannedDeviceMap;
                linkedHashMap.clear();
                BluetoothManager.scanningState.setValue(Boolean.TRUE);
                BluetoothAdapter bondedAdapter;
                // Seeding checks the connect permission again and looks up the adapter a second
                // time through getAdapter; if either fails, the map stays empty and only the scan
                // itself runs.
                if (BluetoothManager.hasConnectPermission() && (bondedAdapter = BluetoothManager.getAdapter()) != null) {
                    // linkedHashSet holds the upper-case MACs already handled, so a device that is
                    // both bonded and connected is handled once; linkedList gathers candidates
                    // from all three sources in order.
                    LinkedHashSet linkedHashSet = new LinkedHashSet();
                    List linkedList = new ArrayList();
                    // Each source sits in its own try, so a call that throws only drops that
                    // source; a null bonded set is treated as empty.
                    try {
                        Set<BluetoothDevice> bondedDevices2 = bondedAdapter.getBondedDevices();
                        if (bondedDevices2 == null) {
                            bondedDevices2 = (Set) EmptySet.INSTANCE;
                        }
                        CollectionsKt.toCollection(bondedDevices2, linkedList);
                    } catch (Exception unused) {
                    }
                    try {
                        BluetoothA2dp bluetoothA2dp = BluetoothManager.a2dpProxy;
                        if (bluetoothA2dp != null) {
                            List<BluetoothDevice> connectedDevices = bluetoothA2dp.getConnectedDevices();
                            if (connectedDevices != null) {
                                CollectionsKt.toCollection(connectedDevices, linkedList);
                            }
                        }
                    } catch (Exception unused2) {
                    }
                    try {
                        BluetoothHeadset bluetoothHeadset = BluetoothManager.headsetProxy;
                        if (bluetoothHeadset != null) {
                            List<BluetoothDevice> connectedDevices2 = bluetoothHeadset.getConnectedDevices();
                            if (connectedDevices2 != null) {
                                CollectionsKt.toCollection(connectedDevices2, linkedList);
                            }
                        }
                    } catch (Exception unused3) {
                    }
                    Iterator it = linkedList.iterator();
                    outer:
                    while (it.hasNext()) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) it.next();
                        String address = bluetoothDevice.getAddress();
                        // Addresses are trimmed and compared ignoring case: for example '
                        // aa:bb:cc:dd:ee:ff ' becomes 'aa:bb:cc:dd:ee:ff' with the set key
                        // 'AA:BB:CC:DD:EE:FF'; a null or blank address is skipped.
                        String trimmedAddress = address != null ? StringsKt.trim(address).toString() : null;
                        if (trimmedAddress == null) {
                            trimmedAddress = "";
                        }
                        if (!StringsKt.isBlank(trimmedAddress)) {
                            String upperCase = trimmedAddress.toUpperCase(Locale.ROOT);
                            if (linkedHashSet.add(upperCase)) {
                                String deviceName = BluetoothManager.getDeviceName(bluetoothDevice, "");
                                // The prefix check is case-sensitive because ignoreCase is false;
                                // getDeviceName falls back to an empty string, which matches
                                // neither prefix.
                                if (StringsKt.startsWith(deviceName, "RV-", false) || StringsKt.startsWith(deviceName, "PD88-", false)) {
                                    Iterable iterable = linkedHashMap.keySet();
                                    boolean isCollection = iterable instanceof Collection;
                                    if (!isCollection || !((Collection) iterable).isEmpty()) {
                                        for (Object key : iterable) {
                                            // Skip devices that are already in the scan result map.
                                            if (StringsKt.equals((String) key, trimmedAddress, true)) {
                                                continue outer;
                                            }
                                        }
                                    }
                                    String deviceInfo = BluetoothManager.getDeviceInfo(bluetoothDevice);
                                    // The map key is the trimmed address in its original case, and
                                    // the device info comes from getDeviceInfo.
                                    linkedHashMap.put(trimmedAddress, new BluetoothManager.ScanBtDevice(deviceName, trimmedAddress, 2, 0, -1, -1, -1, 0, true, 1, deviceInfo, null));
                                }
                            }
                        }
                    }
                    // Called once after all candidates are processed, not once per device.
                    BluetoothManager.publishScanResults();
                }
                // Low-latency mode scans at the highest duty cycle, which uses more power in
                // exchange for fast discovery.
                ScanSettings scanSettingsBuild = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                try {
                    // A null filter list sends every advertising device to scanCallback; an
                    // exception here is only printed, and execution goes on to schedule the
                    // follow-up task.
                    bluetoothLeScanner2.startScan(null, scanSettingsBuild, BluetoothManager.scanCallback);
                    System.out.println((Object) "BLE扫描已启动");
                } catch (Exception e) {
                    System.out.println((Object) ("BLE扫描启动失败: " + e.getMessage()));
                }
                // Posted on the main looper 30000 ms from this point whether or not startScan
                // succeeded; no reference to the runnable is kept for cancelling it.
                new Handler(Looper.getMainLooper()).postDelayed(new PeriodicScanTask(1), 30000L);
            }
        } else {
            Log.w("BluetoothManager", "Cannot start BLE scan: missing bluetooth permission");
        }
        return Unit.INSTANCE;
    }
}
