package app.bluetooth.devices;

import com.rv.oraling2.bluetooth.BluetoothManager.DeviceInfo;

/**
 * Variant 0 resumes with the DeviceInfo it receives. Any other variant ignores the Throwable and
 * resumes with D3.l_2.a, without checking b().
 */
public final class DeviceInfoResumeLambda extends R3.k_2 implements Q3.c_2 {
    public final int variant;
    public final b4.f_2 continuation;

    public DeviceInfoResumeLambda(b4.g_2 continuation, int i) {
        super(1);
        this.variant = i;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                R3.j.f(deviceInfo, "deviceInfo");
                b4.f_2 continuation = this.continuation;
                // The cached answer and the fresh answer can both arrive here, so a second resume
                // is skipped once b() is false.
                if (continuation.b()) {
                    continuation.resumeWith(deviceInfo);
                }
                return D3.l_2.a;
            default:
                Throwable error = (Throwable) obj;
                D3.l_2 unit = D3.l_2.a;
                this.continuation.resumeWith(unit);
                return unit;
        }
    }
}
