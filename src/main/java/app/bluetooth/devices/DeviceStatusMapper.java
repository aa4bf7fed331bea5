/*
 * Two shared one-argument callbacks, picked by variant. refreshAction ignores its List argument
 * and rebuilds DeviceRegistry's device list. statusMapper turns a ScanBtDevice into a
 * "name:status" label.
 */
package app.bluetooth.devices;

import android.content.Context;

import com.rv.oraling2.bluetooth.BluetoothManager.ScanBtDevice;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeviceStatusMapper extends Lambda implements Function1 {
    /**
     * The first constructor argument is the Lambda arity and the second is the variant.
     */
    public static final DeviceStatusMapper statusMapper = new DeviceStatusMapper(1, 1);
    public static final DeviceStatusMapper refreshAction = new DeviceStatusMapper(1, 0);
    public final int variant;

    public DeviceStatusMapper(int i, int i2) {
        super(i);
        this.variant = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                List list = (List) obj;
                Context context = DeviceRegistry.appContext;
                // refreshDevices publishes with setValue, so this variant must be invoked on the
                // main thread.
                DeviceRegistry.refreshDevices();
                return Unit.INSTANCE;
            default:
                ScanBtDevice scanBtDevice = (ScanBtDevice) obj;
                Intrinsics.checkNotNullParameter(scanBtDevice, "it");
                String name = scanBtDevice.getName();
                // Connection 1 gives 连接, 2 gives 连接中, and any other value gives 未连接; for example,
                // a device named Buds with connection 2 yields Buds:连接中.
                String status = scanBtDevice.getConnection() == 1 ? "连接"
                        : scanBtDevice.getConnection() == 2 ? "连接中" : "未连接";
                return name + ":" + status;
        }
    }
}
