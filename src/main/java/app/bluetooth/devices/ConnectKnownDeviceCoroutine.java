/*
 * A suspend lambda that looks up a saved device by MAC address in DeviceRegistry and, if one is
 * found, launches a DeviceConnectTask for it on a new main-thread scope. It returns Unit without
 * waiting for the connection, and it does nothing when the address is not in the published list.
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

public final class ConnectKnownDeviceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured at construction and passed on to every instance that create makes.
     */
    public final String $macAddress;

    public ConnectKnownDeviceCoroutine(String str, Continuation d_2Var) {
        super(2, d_2Var);
        this.$macAddress = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation d_2Var) {
        return new ConnectKnownDeviceCoroutine(this.$macAddress, d_2Var);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs a fresh copy, so only the captured address carries over between calls.
        return ((ConnectKnownDeviceCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Context context = DeviceRegistry.appContext;
        String str = this.$macAddress;
        // The match ignores case and reads the list that refreshDevices last published, so a
        // device not yet published counts as unknown here.
        BoundDevice boundDevice = DeviceRegistry.findDeviceByMac(str);
        if (boundDevice != null) {
            ScanBtDevice scanDevice = DeviceRegistry.toScanDevice(boundDevice);
            // The launch uses its own Main-dispatcher scope, not the caller's scope, so cancelling
            // the caller does not cancel the connect attempt.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new DeviceConnectTask(str, scanDevice).connect(c));
        }
        return Unit.INSTANCE;
    }
}
