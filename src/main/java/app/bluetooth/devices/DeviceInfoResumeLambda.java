/*
 * A one-argument callback that hands a result to a suspended caller through its
 * CancellableContinuation. DeviceRegistry.fetchDeviceInfo creates one with variant 0 and passes
 * the same instance to both the cached-answer task and the listener, so more than one path can
 * call it.
 */
package app.bluetooth.devices;

import com.rv.oraling2.bluetooth.BluetoothManager.DeviceInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Variant 0 resumes with the DeviceInfo it receives. Any other variant ignores the Throwable and
 * resumes with Unit, without checking isActive().
 */
public final class DeviceInfoResumeLambda extends Lambda implements Function1 {
    /**
     * 0 means deliver a DeviceInfo; any other value means swallow an error and resume with Unit.
     */
    public final int variant;
    public final CancellableContinuation continuation;

    public DeviceInfoResumeLambda(CancellableContinuationImpl continuation, int i) {
        super(1);
        this.variant = i;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                // A null argument throws here, before the continuation is touched.
                Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
                // The check lets only the first of several deliveries resume the waiter; later
                // ones return Unit without effect.
                if (continuation.isActive()) {
                    continuation.resumeWith(deviceInfo);
                }
                return Unit.INSTANCE;
            default:
                Throwable error = (Throwable) obj;
                Unit unit = Unit.INSTANCE;
                this.continuation.resumeWith(unit);
                return unit;
        }
    }
}
