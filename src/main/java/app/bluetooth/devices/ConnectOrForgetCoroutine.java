/*
 * Looks up the MAC address among the published devices. If it is found, a DeviceConnectTask is
 * launched on a separate main-thread scope. If not, the address is dropped from
 * DeviceRegistry.disconnectingMacs. Either way it returns Unit at once, without waiting for the
 * connection.
 */
package app.bluetooth.devices;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.EmptyCoroutineContext;

import com.rv.oraling2.bluetooth.BluetoothManager.ScanBtDevice;

public final class ConnectOrForgetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured at construction; create passes it on to each new instance.
     */
    public final String $macAddress;

    public ConnectOrForgetCoroutine(String str, Continuation d_2Var) {
        super(2, d_2Var);
        this.$macAddress = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation d_2Var) {
        return new ConnectOrForgetCoroutine(this.$macAddress, d_2Var);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance for each call and runs its body directly, since that body never
        // suspends.
        return ((ConnectOrForgetCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Context context = DeviceRegistry.appContext;
        String str = this.$macAddress;
        // The match ignores case and only sees devices that refreshDevices has already published.
        BoundDevice boundDevice = DeviceRegistry.findDeviceByMac(str);
        if (boundDevice != null) {
            ScanBtDevice scanDevice = DeviceRegistry.toScanDevice(boundDevice);
            // The attempt is not a child of the caller's scope, so cancelling the caller leaves it
            // running.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new DeviceConnectTask(str, scanDevice).connect(c));
        } else {
            // The device is no longer known, so it is no longer being disconnected either
            DeviceRegistry.disconnectingMacs.remove(str);
        }
        return Unit.INSTANCE;
    }
}
