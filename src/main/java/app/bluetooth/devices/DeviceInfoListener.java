/*
 * Receives the Bluetooth engine's device-info answer for one MAC address and hands it to a waiting
 * coroutine in one of two ways, picked by variant. Variant 0 caches successful info in
 * DeviceRegistry.deviceInfoByMac and resumes its continuation directly on the calling thread.
 * Other variants post a DeviceInfoTask or CallbackTask, carrying their DeviceInfoResumeLambda, to
 * the main handler. On error, variant 0 still resumes normally with cached or empty info, so its
 * waiter gets no exception from this listener.
 */
package app.bluetooth.devices;

import android.os.Handler;

import callbacks.CallbackTask;

import com.rv.oraling2.bluetooth.BluetoothManager.DeviceInfo;
import com.rv.oraling2.bluetooth.BluetoothManager.DeviceInfoCallback;

import delivery.DeviceInfoTask;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Two callers share this listener, chosen by variant. The callback must match the variant: variant
 * 0 needs a CancellableContinuation, and any other variant needs a DeviceInfoResumeLambda. Otherwise the casts
 * below throw.
 */
public final class DeviceInfoListener implements DeviceInfoCallback {
    /**
     * 0 selects the direct continuation path; any other value selects the main-handler path.
     */
    public final int variant;
    public final String macAddress;
    public final Object callback;

    public DeviceInfoListener(int i, String str, Object obj) {
        this.variant = i;
        this.macAddress = str;
        this.callback = obj;
    }

    @Override
    public final void onSuccess(DeviceInfo deviceInfo) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
                // The entry is stored before the resume, so code that runs after the waiter
                // resumes already finds it under this address.
                DeviceRegistry.deviceInfoByMac.put(this.macAddress, deviceInfo);
                CancellableContinuation continuation = (CancellableContinuation) this.callback;
                // A continuation that was cancelled or already completed is left alone instead of
                // being resumed a second time.
                if (continuation.isActive()) {
                    continuation.resumeWith(deviceInfo);
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
                Handler handler = DeviceRegistry.mainHandler;
                DeviceInfoResumeLambda deviceInfoResumeLambda = (DeviceInfoResumeLambda) this.callback;
                String str = this.macAddress;
                // Posting moves the hand-off onto the main thread, whatever thread the engine
                // calls back on.
                handler.post(new DeviceInfoTask(str, deviceInfo, deviceInfoResumeLambda, 4));
                break;
        }
    }

    @Override
    public final void onError(String error) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(error, "error");
                // The error text is dropped: the waiter gets the last cached info for this
                // address, or a new DeviceInfo() when none is cached.
                DeviceInfo deviceInfo = (DeviceInfo) DeviceRegistry.deviceInfoByMac.get(this.macAddress);
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo();
                }
                CancellableContinuation continuation = (CancellableContinuation) this.callback;
                if (continuation.isActive()) {
                    continuation.resumeWith(deviceInfo);
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(error, "error");
                Handler handler = DeviceRegistry.mainHandler;
                DeviceInfoResumeLambda deviceInfoResumeLambda = (DeviceInfoResumeLambda) this.callback;
                String str = this.macAddress;
                // On this path only the address and the lambda reach the CallbackTask; no
                // DeviceInfo is passed.
                handler.post(new CallbackTask(2, str, deviceInfoResumeLambda));
                break;
        }
    }
}
