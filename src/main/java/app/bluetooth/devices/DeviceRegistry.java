/*
 * A static, process-wide registry of the user's saved Bluetooth devices. refreshDevices turns
 * BluetoothManager.myDevices into a list of BoundDevice, filling identifiers from several caches
 * in turn, and publishes it through devicesLiveData, which devicesFlow mirrors. The maps keyed by
 * MAC address feed that list and the lookup helpers; they have no locking, and LiveData.setValue
 * only accepts main-thread calls, so publishing methods must run there. findSessionByDeviceNo and
 * removeDevice throw when they need appContext before init has set it.
 */
package app.bluetooth.devices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.MutableLiveData;

import callbacks.CallbackTask;

import com.rv.oraling2.bluetooth.BluetoothManager;
import com.rv.oraling2.bluetooth.BluetoothManager.DeviceInfo;
import com.rv.oraling2.bluetooth.BluetoothManager.ScanBtDevice;
import com.rv.oraling2.device.DeviceBindRepository;
import com.rv.oraling2.ivs.IvsConfig;
import com.rv.oraling2.ivs.IvsDeviceManager;
import com.rv.oraling2.ivs.IvsPreferences;
import com.rv.oraling2.ivs.IvsRv001Compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class DeviceRegistry {
    /**
     * Application context set by init; null until then.
     */
    public static Context appContext;
    /**
     * These observer slots are only read and cleared here: removeObservers detaches each non-null
     * one from its BluetoothManager LiveData.
     */
    public static DeviceObserver batteryObserver;
    public static DeviceObserver bindObserver;
    public static DeviceObserver connectionObserver;
    public static DeviceObserver infoObserver;
    /**
     * volatile so the early-return check in init sees a value set by another thread; the rest of
     * init runs under the class lock.
     */
    public static volatile boolean initialized;
    public static DeviceObserver scanObserver;
    public static DeviceObserver sessionObserver;
    public static DeviceObserver stateObserver;
    public static final MutableLiveData devicesLiveData = new MutableLiveData();
    /**
     * Started eagerly in MainScope with an empty list, so collectors see EmptyList before the
     * first publish and then every list set on devicesLiveData.
     */
    public static final StateFlow<List<BoundDevice>> devicesFlow = FlowKt.stateIn(FlowLiveDataConversions.asFlow(devicesLiveData), CoroutineScopeKt.MainScope(), SharingStarted.Companion.getEagerly(), EmptyList.INSTANCE);
    /**
     * Keyed by the exact address string, so lookups here are case-sensitive, unlike
     * findDeviceByMac.
     */
    public static final LinkedHashMap<String, DeviceInfo> deviceInfoByMac = new LinkedHashMap<>();
    /**
     * Lookups scan the values and compare getDeviceNo(); removeDevice removes the entry whose key
     * is the device id.
     */
    public static final LinkedHashMap<String, IvsPreferences.StoredSession> sessionsByDeviceNo = new LinkedHashMap<>();
    /**
     * A missing address counts as not connected in refreshDevices.
     */
    public static final LinkedHashMap<String, Boolean> connectedByMac = new LinkedHashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final MutableLiveData loadingLiveData = new MutableLiveData();
    public static final MutableLiveData errorLiveData = new MutableLiveData();
    public static final MutableLiveData statusLiveData = new MutableLiveData();
    public static final MutableLiveData removalLiveData = new MutableLiveData();
    public static final MutableLiveData stateLiveData = new MutableLiveData();
    public static final MutableLiveData connectingLiveData = new MutableLiveData();
    /**
     * The same object as connectingLiveData, not a copy.
     */
    public static final MutableLiveData connectingState = connectingLiveData;
    public static final MutableLiveData bindingLiveData = new MutableLiveData();
    /**
     * init clears this set, and ConnectOrForgetCoroutine drops an address from it when that device
     * is no longer published.
     */
    public static final LinkedHashSet<String> disconnectingMacs = new LinkedHashSet<>();
    public static final MutableLiveData selectedLiveData = new MutableLiveData();

    /**
     * Sets up the device side once per process: the Bluetooth engine, the signed-in account and the
     * cloud binding, then publishes the saved devices.
     */
    public static synchronized void init(Context context) {
        // A repeat call with the same application context returns at once; a different context
        // clears every cache and runs the repository and Bluetooth setup again.
        if (initialized && appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        deviceInfoByMac.clear();
        sessionsByDeviceNo.clear();
        connectedByMac.clear();
        disconnectingMacs.clear();
        users.UserRepository.INSTANCE.init(appContext);
        DeviceBindRepository.INSTANCE.init(appContext);
        BluetoothManager.init(appContext);
        initialized = true;
        refreshDevices();
    }

    /**
     * Takes the cmei and sn for the address, each from cached info or else the published device,
     * and returns the device id of the first stored session, in insertion order, whose device
     * number equals either one. Example: with cmei A and sn B, and sessions stored with deviceNo B
     * then A, the B session's id is returned. Returns null when nothing matches.
     */
    public static String getDeviceIdByMac(String str) {
        String cmei = getCmeiByMac(str);
        String sn = getSnByMac(str);
        Object obj;
        Iterator<IvsPreferences.StoredSession> it = sessionsByDeviceNo.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            IvsPreferences.StoredSession session = (IvsPreferences.StoredSession) obj;
            if (Intrinsics.areEqual(session.getDeviceNo(), cmei) || Intrinsics.areEqual(session.getDeviceNo(), sn)) {
                break;
            }
        }
        IvsPreferences.StoredSession storedSession = (IvsPreferences.StoredSession) obj;
        return storedSession != null ? storedSession.getDeviceId() : null;
    }

    /**
     * Searches the in-memory sessions first and reads IvsPreferences only when none matches, so
     * only that fallback needs init to have run.
     */
    public static IvsPreferences.StoredSession findSessionByDeviceNo(String str) {
        Object obj;
        Intrinsics.checkNotNullParameter(str, "deviceNo");
        Iterator<IvsPreferences.StoredSession> it = sessionsByDeviceNo.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (Intrinsics.areEqual(((IvsPreferences.StoredSession) obj).getDeviceNo(), str)) {
                break;
            }
        }
        IvsPreferences.StoredSession storedSession = (IvsPreferences.StoredSession) obj;
        if (storedSession == null) {
            Context context = appContext;
            if (context == null) {
                // This always throws, so the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            storedSession = IvsPreferences.Companion.getInstance(context).findSessionByDeviceNo(str);
        }
        return storedSession;
    }

    /**
     * Returns the cached info only when it carries a non-blank cmei or sn; an entry with both
     * blank is reported as null, just like a missing one.
     */
    public static DeviceInfo getDeviceInfo(String str) {
        Intrinsics.checkNotNullParameter(str, "macAddress");
        DeviceInfo deviceInfo = deviceInfoByMac.get(str);
        if (deviceInfo == null || !StringsKt.isBlank(deviceInfo.getCmei()) || !StringsKt.isBlank(deviceInfo.getSn())) {
            return deviceInfo;
        }
        return null;
    }

    /**
     * Cached info wins when its cmei is non-blank; otherwise the published device's cmei is used,
     * and "" when neither exists, so the result is never null.
     */
    public static String getCmeiByMac(String str) {
        Intrinsics.checkNotNullParameter(str, "macAddress");
        DeviceInfo deviceInfo = deviceInfoByMac.get(str);
        if (deviceInfo != null) {
            String cmei = deviceInfo.getCmei();
            if (cmei != null && !StringsKt.isBlank(cmei)) {
                return cmei;
            }
        }
        BoundDevice boundDevice = findDeviceByMac(str);
        String cmei = boundDevice != null ? boundDevice.cmei : null;
        return cmei == null ? "" : cmei;
    }

    /**
     * Returns the first device in the published list whose mac matches ignoring case, or null when
     * nothing has been published yet or no device matches.
     */
    public static BoundDevice findDeviceByMac(String str) {
        Intrinsics.checkNotNullParameter(str, "macAddress");
        List list = (List) devicesLiveData.getValue();
        if (list == null) {
            return null;
        }
        for (Object next : list) {
            if (StringsKt.equals(((BoundDevice) next).mac, str, true)) {
                return (BoundDevice) next;
            }
        }
        return null;
    }

    /**
     * Suspends until a DeviceInfo arrives for the address. When the cache holds info with a
     * non-blank cmei or sn, a CallbackTask carrying that info is posted to the main handler, and
     * the fresh request is still sent. Both paths get the same DeviceInfoResumeLambda, so its
     * isActive check decides which delivery takes effect.
     */
    public static Object fetchDeviceInfo(String str, Continuation completion) {
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        // Ties the wait to the caller's Job, so cancelling the caller cancels the wait.
        continuation.initCancellability();
        DeviceInfoResumeLambda deviceInfoResumeLambda = new DeviceInfoResumeLambda(continuation, 0);
        Intrinsics.checkNotNullParameter(str, "macAddress");
        DeviceInfo deviceInfo = deviceInfoByMac.get(str);
        // Answer at once from the cache while fresh info is requested
        if (deviceInfo != null && (!StringsKt.isBlank(deviceInfo.getCmei()) || !StringsKt.isBlank(deviceInfo.getSn()))) {
            mainHandler.post(new CallbackTask(1, deviceInfoResumeLambda, deviceInfo));
        }
        BluetoothManager.requestDeviceInfo(str, new DeviceInfoListener(1, str, deviceInfoResumeLambda));
        // Returns the suspension marker unless the continuation has already resumed, and that
        // marker is what makes the caller suspend here.
        Object result = continuation.getResult();
        return result;
    }

    /**
     * Never returns null; falls back to an empty list before the first publish.
     */
    public static List<BoundDevice> getDevices() {
        List list = (List) devicesLiveData.getValue();
        return list == null ? EmptyList.INSTANCE : list;
    }

    public static String getSnByMac(String str) {
        Intrinsics.checkNotNullParameter(str, "macAddress");
        DeviceInfo deviceInfo = deviceInfoByMac.get(str);
        if (deviceInfo != null) {
            String sn = deviceInfo.getSn();
            if (sn != null && !StringsKt.isBlank(sn)) {
                return sn;
            }
        }
        BoundDevice boundDevice = findDeviceByMac(str);
        String sn = boundDevice != null ? boundDevice.sn : null;
        return sn == null ? "" : sn;
    }

    /**
     * An empty map, as after init, gives false.
     */
    public static boolean isAnyConnected() {
        for (Boolean connected : connectedByMac.values()) {
            if (connected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Info is taken from BluetoothManager.deviceInfoCache first, then deviceInfoByMac, then a
     * DeviceInfo built from the bound device's own fields. An address not in the published list
     * gives false without any lookup.
     */
    public static boolean hasDeviceIdentifier(String str) {
        BoundDevice boundDevice = findDeviceByMac(str);
        if (boundDevice == null) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) BluetoothManager.deviceInfoCache.get(str);
        if (deviceInfo == null) {
            deviceInfo = deviceInfoByMac.get(str);
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo(boundDevice.cmei, boundDevice.sn, boundDevice.model, boundDevice.brand, boundDevice.manufacturer);
            }
        }
        String model = deviceInfo.getModel();
        // A blank model in the info falls back to the bound device's model; credentials are
        // resolved from that model together with the device name.
        String productModel = StringsKt.isBlank(model) ? boundDevice.model : model;
        IvsConfig.ProductCredentials credentials = IvsConfig.INSTANCE.resolveProduct(productModel, boundDevice.name);
        return IvsRv001Compat.INSTANCE.resolveDeviceIdentifier(deviceInfo, str, credentials) != null;
    }

    public static void removeDevice(String str) {
        Intrinsics.checkNotNullParameter(str, "macAddress");
        // The device number and the session id are computed before anything is removed, because
        // both lookups read deviceInfoByMac, which is cleared below. The device number is the
        // cmei, or the sn when the cmei is blank.
        String cmei = getCmeiByMac(str);
        String deviceNo = StringsKt.isBlank(cmei) ? getSnByMac(str) : cmei;
        String deviceId = getDeviceIdByMac(str);
        BluetoothManager.forgetDevice(str);
        DeviceBindRepository.INSTANCE.unbindAsync(deviceNo, str);
        deviceInfoByMac.remove(str);
        connectedByMac.remove(str);
        // Session clean-up happens only when a session matched; without one the device is still
        // forgotten, unbound and announced.
        if (deviceId != null) {
            sessionsByDeviceNo.remove(deviceId);
            Context context = appContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            IvsPreferences.Companion.getInstance(context).removeSession(deviceId);
            Context context2 = appContext;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            IvsDeviceManager.INSTANCE.onDeviceRemoved(context2, deviceId);
        }
        // Observers of removalLiveData get a one-shot Event with the address and the device id,
        // which may be null, before the list is republished.
        removalLiveData.setValue(new Event(new DeviceRemoved(str, deviceId)));
        refreshDevices();
    }

    /**
     * Each observer is detached only if it is set, and then every slot is cleared, so a second
     * call does nothing.
     */
    public static void removeObservers() {
        DeviceObserver observer = scanObserver;
        if (observer != null) {
            BluetoothManager.myDevices.removeObserver(observer);
        }
        DeviceObserver observer2 = infoObserver;
        if (observer2 != null) {
            BluetoothManager.deviceInfoLiveData.removeObserver(observer2);
        }
        DeviceObserver observer3 = connectionObserver;
        if (observer3 != null) {
            BluetoothManager.connectionLiveData.removeObserver(observer3);
        }
        DeviceObserver observer4 = bindObserver;
        if (observer4 != null) {
            BluetoothManager.bindLiveData.removeObserver(observer4);
        }
        DeviceObserver observer5 = stateObserver;
        if (observer5 != null) {
            BluetoothManager.stateLiveData.removeObserver(observer5);
        }
        DeviceObserver observer6 = sessionObserver;
        if (observer6 != null) {
            BluetoothManager.sessionLiveData.removeObserver(observer6);
        }
        DeviceObserver observer7 = batteryObserver;
        if (observer7 != null) {
            BluetoothManager.batteryLiveData.removeObserver(observer7);
        }
        scanObserver = null;
        infoObserver = null;
        connectionObserver = null;
        bindObserver = null;
        stateObserver = null;
        sessionObserver = null;
        batteryObserver = null;
    }

    public static ScanBtDevice toScanDevice(BoundDevice boundDevice) {
        // Builds the ScanBtDevice that the connect coroutines pass to DeviceConnectTask. The
        // fourth and tenth arguments are always 0 and the last two always null, whatever the bound
        // device holds.
        return new ScanBtDevice(boundDevice.name, boundDevice.mac, boundDevice.deviceType, 0, boundDevice.leftBattery, boundDevice.rightBattery, boundDevice.caseBattery, boundDevice.status, boundDevice.oralingDevice, 0, null, null);
    }

    /**
     * Replaces one device through a copy of the list: transform gets the first device whose mac
     * matches ignoring case, and its result takes that device's index. Publishing the copy gives
     * observers a new list instance. Nothing is published when the list is unset or no device
     * matches.
     */
    public static void updateDevice(String str, Function1 transform) {
        List list = (List) devicesLiveData.getValue();
        if (list != null) {
            ArrayList arrayList = new ArrayList(list);
            Iterator it = arrayList.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                if (StringsKt.equals(((BoundDevice) it.next()).mac, str, true)) {
                    break;
                }
                index++;
            }
            if (index >= 0) {
                arrayList.set(index, transform.invoke(arrayList.get(index)));
                devicesLiveData.setValue(arrayList);
            }
        }
    }

    /**
     * Rebuilds the whole list from BluetoothManager.myDevices, one BoundDevice per scanned device
     * in the same order. An unset source still publishes an empty list, which notifies observers.
     */
    public static void refreshDevices() {
        List list = BluetoothManager.myDevices.getValue();
        Iterable iterable = list == null ? EmptyList.INSTANCE : list;
        // Presizes to the source size, or to 10 when the source is not a Collection.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (ScanBtDevice device : (Iterable<ScanBtDevice>) iterable) {
            String deviceAddress = device.getDeviceAddress();
            // Prefer the scanned cmei, then cached device info, then the bind repository
            String cmei = device.getCmei();
            String resolvedCmei;
            if (cmei != null && !StringsKt.isBlank(cmei)) {
                resolvedCmei = cmei;
            } else {
                DeviceInfo knownInfo = deviceInfoByMac.get(deviceAddress);
                if (knownInfo != null && !StringsKt.isBlank(knownInfo.getCmei())) {
                    resolvedCmei = knownInfo.getCmei();
                } else {
                    DeviceInfo cachedInfo = (DeviceInfo) BluetoothManager.deviceInfoCache.get(deviceAddress);
                    resolvedCmei = cachedInfo != null ? cachedInfo.getCmei() : null;
                    if (resolvedCmei == null || StringsKt.isBlank(resolvedCmei)) {
                        String boundCmei = DeviceBindRepository.INSTANCE.cmeiForMac(deviceAddress);
                        resolvedCmei = boundCmei == null ? "" : boundCmei;
                    }
                }
            }
            // A cached sn is used even when it is blank; only a missing entry or a null sn falls
            // back to deviceInfoCache, and to "" when that cache has no entry either.
            DeviceInfo snInfo = deviceInfoByMac.get(deviceAddress);
            String sn;
            if (snInfo == null || (sn = snInfo.getSn()) == null) {
                DeviceInfo cachedInfo = (DeviceInfo) BluetoothManager.deviceInfoCache.get(deviceAddress);
                sn = cachedInfo != null ? cachedInfo.getSn() : "";
            }
            // Model, brand and manufacturer come only from deviceInfoByMac, each defaulting to "".
            DeviceInfo modelInfo = deviceInfoByMac.get(deviceAddress);
            String model;
            if (modelInfo == null || (model = modelInfo.getModel()) == null) {
                model = "";
            }
            DeviceInfo brandInfo = deviceInfoByMac.get(deviceAddress);
            String brand;
            if (brandInfo == null || (brand = brandInfo.getBrand()) == null) {
                brand = "";
            }
            DeviceInfo manufacturerInfo = deviceInfoByMac.get(deviceAddress);
            String manufacturer;
            if (manufacturerInfo == null || (manufacturer = manufacturerInfo.getManufacturer()) == null) {
                manufacturer = "";
            }
            // This lookup falls back to the list published before this rebuild, so a device that
            // appears for the first time can only match a session through cached info.
            String deviceId = getDeviceIdByMac(deviceAddress);
            Boolean connectedValue = connectedByMac.get(deviceAddress);
            boolean connected = connectedValue != null ? connectedValue.booleanValue() : false;
            // The string "V1.0.5" is passed for every device; it is not read from any info source.
            arrayList.add(new BoundDevice(deviceAddress, device.getName(), device.getDeviceType(), device.getConnection(),
                    device.isOralingDevice(), device.getLeftBattery(), device.getRightBattery(), device.getCaseBattery(),
                    resolvedCmei, sn, model, brand, manufacturer, "V1.0.5", deviceId, connected));
        }
        // setValue must be called on the main thread, so refreshDevices and everything that calls
        // it, init included, must run there.
        devicesLiveData.setValue(arrayList);
    }
}
