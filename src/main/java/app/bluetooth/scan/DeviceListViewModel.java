/*
 * Backs the registered-device list screen by turning DeviceRegistry entries into display rows
 * published through one state flow. The constructor sets up the registry, starts collectors for
 * connection, battery and scan-result changes, and builds the first list before the registry
 * collector is launched. updateDeviceList collapses grouped entries, writes the new rows, keeps
 * pending rows that still pass the check, and schedules battery refreshes for connected devices
 * with no level. It shares lastAttemptTimes across calls for throttling. Scanning and
 * disconnecting go through BleScanStarter and static BluetoothManager methods.
 */
package app.bluetooth.scan;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelKt;

import app.bluetooth.binding.PendingBindings;
import app.bluetooth.devices.BoundDevice;
import app.bluetooth.devices.DeviceRegistry;

import com.rv.oraling2.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class DeviceListViewModel extends AndroidViewModel {

    /**
     * Application context, used for string resources.
     */
    public final Application appContext = getApplication();

    /**
     * 内部 MutableStateFlow —— 供 ViewModel 内部更新状态使用。
     */
    public final MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(
            new UiState(EmptyList.INSTANCE, false, EmptyList.INSTANCE));

    /** Read-only view of {@link #stateFlow}. */
    public final StateFlow uiState;

    /** Last launch time of a BatteryRefreshTask per upper-case MAC, used by the 2 s throttle in updateDeviceList. */
    public final LinkedHashMap lastAttemptTimes = new LinkedHashMap();

    /**
     * DeviceListViewModel — drives the registered-device list page.
     * <ul>
     *   <li>A single {@code uiState} flow drives the UI.</li>
     *   <li>The stored device list is turned into rows by {@link #updateDeviceList}.</li>
     * </ul>
     */
    public DeviceListViewModel(Application application) {
        super(application);
        // The registry is set up before getDevices is read further down.
        DeviceRegistry.init(application);
        // Assigned after the field initialiser of stateFlow has run, so it wraps that same flow.
        this.uiState = FlowKt.asStateFlow(this.stateFlow);
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectionStateCollector(this, null));
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BatteryStateCollector(this, null));
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScanResultCollector(this, null));
        // The first list is built synchronously, so the state holds the registered devices before
        // the registry collector is launched.
        updateDeviceList(DeviceRegistry.getDevices());
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RegistryCollector(this, null));
    }

    /**
     * Click on a device row, handled by {@link ItemClickTask}.
     */
    public final void onItemClicked(DeviceItem item) {
        // Runs asynchronously in viewModelScope, so it is cancelled if the ViewModel is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ItemClickTask(item, this, null));
    }

    /**
     * Removes a registered device: takes it off the auto-reconnect list, disconnects it
     * and forgets it in {@link DeviceRegistry}. Pending items are ignored.
     */
    public static void disconnectItem(DeviceItem item) {
        // Pending rows are not stored in the registry yet, so there is nothing to disconnect or
        // remove.
        if (item.pending) {
            return;
        }
        Object next = null;
        // Linear search for the first stored entry whose MAC equals the row's MAC, ignoring case;
        // next ends as null when none matches.
        Iterator it = DeviceRegistry.getDevices().iterator();
        while (true) {
            if (it.hasNext()) {
                Object next2 = it.next();
                String str = ((BoundDevice) next2).mac;
                next = next2;
                if (StringsKt.equals(str, item.mac, true)) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }
        BoundDevice boundDevice = (BoundDevice) next;
        if (boundDevice != null) {
            BluetoothManager.ScanBtDevice scanDevice = DeviceRegistry.toScanDevice(boundDevice);
            // The address for the BluetoothManager calls comes from the converted scan device, not
            // from the row's MAC.
            String deviceAddress = scanDevice.getDeviceAddress();
            BluetoothManager.autoReconnectDevices.remove(deviceAddress);
            System.out.println((Object) ("用户主动断开，设备已从自动重连列表移除: " + deviceAddress));
            BluetoothManager.disconnectBle(deviceAddress);
            // The lookup and the classic disconnect are wrapped, so an exception from either only
            // prints a message and the state reset and registry removal still run.
            try {
                BluetoothAdapter bluetoothAdapter2 = BluetoothManager.bluetoothAdapter;
                BluetoothDevice remoteDevice = bluetoothAdapter2.getRemoteDevice(deviceAddress);
                BluetoothManager.disconnectClassic(remoteDevice, deviceAddress);
            } catch (Exception e) {
                System.out.println((Object) ("断开经典蓝牙连接异常: " + e.getMessage()));
            }
            // State 0 is written for this address before the entry is removed from the registry.
            BluetoothManager.setConnectionState(0, deviceAddress);
            DeviceRegistry.removeDevice(boundDevice.mac);
            return;
        }
        // With no matching stored entry, removal is still attempted using the row's MAC.
        DeviceRegistry.removeDevice(item.mac);
    }

    /**
     * Stops the BLE scan through {@link BluetoothManager}.
     */
    public static void stopScan() {
        BluetoothManager.stopBleScan();
    }

    /**
     * Converts the stored device list into UI rows.
     *
     * <p>Steps:
     * <ol>
     *   <li>Map stored entries to {@link RegisteredDevice}; a battery level (first value in 0..100)
     *       is only taken while the device is connected.</li>
     *   <li>Group entries by their non-blank group key (case-insensitive); in groups of 2+ the first
     *       connected entry, else the first with a battery level, else the first one is kept and the
     *       others are hidden.</li>
     *   <li>Build {@link DeviceItem} rows with a status subtitle.</li>
     *   <li>Keep only pending items that {@link PendingBindings} still accepts, then publish the new state.</li>
     *   <li>For connected devices without a battery level, launch a {@link BatteryRefreshTask}
     *       at most once every 2 s per MAC.</li>
     * </ol>
     */
    public final void updateDeviceList(List rawDevices) {
        String name;
        Iterable iterable = (Iterable) rawDevices;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            BoundDevice boundDevice = (BoundDevice) it.next();
            // Only connectionState 1 counts as connected; for any other value battery stays null
            // even when levels are stored.
            boolean connected = boundDevice.connectionState == 1;
            Integer battery = null;
            if (connected) {
                // Levels are tried in the order primary, secondary, tertiary, and each is accepted
                // only in 0..100: for example (-1, 85, 40) gives 85, and (101, -1, 200) gives
                // null.
                battery = Integer.valueOf(boundDevice.batteryLevel);
                if (battery.intValue() < 0 || battery.intValue() >= 101) {
                    battery = null;
                }
                if (battery == null) {
                    battery = Integer.valueOf(boundDevice.secondaryBatteryLevel);
                    if (battery.intValue() < 0 || battery.intValue() >= 101) {
                        battery = null;
                    }
                    if (battery == null) {
                        battery = Integer.valueOf(boundDevice.tertiaryBatteryLevel);
                        if (battery.intValue() < 0 || battery.intValue() >= 101) {
                            battery = null;
                        }
                    }
                }
            }
            String str = boundDevice.name;
            if (StringsKt.isBlank(str)) {
                // A blank stored name falls back to a string resource.
                name = appContext.getString(2131755105);
            } else {
                name = str;
            }
            arrayList.add(new RegisteredDevice(boundDevice.mac, name, connected, battery, boundDevice.groupKey, boundDevice.extraInfo));
        }
        Set hiddenMacs = new LinkedHashSet();
        List keyed = new ArrayList();
        for (Object obj : arrayList) {
            // Entries with a blank group key are never grouped and never chosen for hiding.
            if (!StringsKt.isBlank(((RegisteredDevice) obj).groupKey)) {
                keyed.add(obj);
            }
        }
        Map groups = new LinkedHashMap();
        for (Object obj2 : keyed) {
            // Keys are upper-cased with Locale.ROOT so 'ab' and 'AB' share a group; LinkedHashMap
            // keeps groups and their members in list order.
            String groupKey = ((RegisteredDevice) obj2).groupKey.toUpperCase(Locale.ROOT);
            Object obj3 = groups.get(groupKey);
            if (obj3 == null) {
                obj3 = new ArrayList();
                groups.put(groupKey, obj3);
            }
            ((List) obj3).add(obj2);
        }
        for (List<RegisteredDevice> list : (Collection<List<RegisteredDevice>>) groups.values()) {
            // A one-member group keeps its entry. Example: for [A disconnected, B disconnected
            // with battery 60, C connected], C is kept; without C, B is kept; with neither, A is
            // kept.
            if (list.size() > 1) {
                Iterable<RegisteredDevice> iterable2 = list;
                Object obj4 = null;
                Object next = null;
                for (Object obj : iterable2) {
                    if (((RegisteredDevice) obj).connected) {
                        next = obj;
                        break;
                    }
                }
                RegisteredDevice keeper = (RegisteredDevice) next;
                if (keeper == null) {
                    Iterator it2 = iterable2.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Object next2 = it2.next();
                        if (((RegisteredDevice) next2).battery != null) {
                            obj4 = next2;
                            break;
                        }
                    }
                    keeper = (RegisteredDevice) obj4;
                    if (keeper == null) {
                        keeper = (RegisteredDevice) CollectionsKt.first(list);
                    }
                }
                // Every other member is hidden by upper-case MAC, so a member with the keeper's
                // MAC in any case stays visible.
                for (RegisteredDevice candidate : iterable2) {
                    Locale locale = Locale.ROOT;
                    String candidateMac = candidate.mac.toUpperCase(locale);
                    String keeperMac = keeper.mac.toUpperCase(locale);
                    if (!candidateMac.equals(keeperMac)) {
                        String hiddenMac = candidate.mac.toUpperCase(locale);
                        hiddenMacs.add(hiddenMac);
                    }
                }
            }
        }
        Iterable<RegisteredDevice> iterable3 = arrayList;
        List<RegisteredDevice> visible = new ArrayList();
        // Hiding goes by MAC, so an ungrouped entry that shares a hidden MAC is also left out.
        for (RegisteredDevice device : iterable3) {
            String upperMac = device.mac.toUpperCase(Locale.ROOT);
            if (!hiddenMacs.contains(upperMac)) {
                visible.add(device);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(visible, 10));
        for (RegisteredDevice device : visible) {
            String mac = device.mac;
            StringBuilder sb = new StringBuilder();
            sb.append(device.connected ? appContext.getString(2131755106) : appContext.getString(2131755107));
            // The subtitle is the status text plus the last five characters of the MAC, so
            // 'AA:BB:CC:DD:EE:FF' gives '<status> · EE:FF'; a shorter MAC is used whole, and a
            // blank tail is left off.
            String suffix = StringsKt.takeLast(device.mac, 5);
            if (!StringsKt.isBlank(suffix)) {
                sb.append(" · " + suffix);
            }
            String subtitle = sb.toString();
            // Rows built here are never pending and carry an empty extra-info string.
            arrayList2.add(new DeviceItem(mac, device.name, device.connected, device.battery, subtitle, false, ""));
        }
        Iterable<BoundDevice> iterable4 = (Iterable) rawDevices;
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable4, 10));
        Iterator<BoundDevice> it3 = iterable4.iterator();
        while (it3.hasNext()) {
            arrayList3.add(it3.next().mac);
        }
        // The MACs of all raw entries, hidden group members included, are passed to
        // PendingBindings.
        Set boundMacs = PendingBindings.toMacSet(arrayList3);
        MutableStateFlow mutableStateFlow = this.stateFlow;
        // Pending rows come from the current state and are only filtered here; none are added.
        Iterable<DeviceItem> iterable5 = (Iterable) ((UiState) mutableStateFlow.getValue()).pendingDevices;
        ArrayList arrayList4 = new ArrayList();
        for (DeviceItem item : iterable5) {
            if (PendingBindings.isStillUnbound(item.name, item.mac, boundMacs, item.extraInfo)) {
                arrayList4.add(item);
            }
        }
        // The new state is published before any battery refresh is launched.
        UiState newState = UiState.copyWith((UiState) mutableStateFlow.getValue(), arrayList2, false, arrayList4, 2);
        mutableStateFlow.setValue(newState);
        long now = System.currentTimeMillis();
        for (DeviceItem item : (List<DeviceItem>) arrayList2) {
            String key = item.mac.toUpperCase(Locale.ROOT);
            LinkedHashMap linkedHashMap = this.lastAttemptTimes;
            // The key is removed once a level is known or the device disconnects, so the next time
            // a level is needed a refresh launches at once.
            if (item.battery != null || !item.connected) {
                linkedHashMap.remove(key);
            } else {
                Long last = (Long) linkedHashMap.get(key);
                // A missing entry counts as time 0, so the first attempt always passes. Example:
                // last 10000 and now 11500 gives 1500 < 2000, so no task starts; now 12000
                // launches one.
                if (now - (last != null ? last.longValue() : 0L) >= 2000L) {
                    linkedHashMap.put(key, Long.valueOf(now));
                    BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BatteryRefreshTask(this, key, item, null));
                }
            }
        }
    }

    /**
     * Starts a BLE scan in {@link BleScanStarter}.
     */
    public final void startScan() {
        // Each call launches a new starter in viewModelScope; the starter resets the scan results
        // itself.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BleScanStarter(2, null));
    }
}
