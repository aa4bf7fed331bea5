package app.bluetooth.devices;

import android.content.Context;

import b4.J_2;

import com.rv.oraling2.bluetooth.BluetoothManager.ScanBtDevice;

/**
 * Same as ConnectOrForgetCoroutine, except an unknown MAC is ignored and disconnectingMacs is left
 * untouched.
 */
public final class ConnectKnownDeviceCoroutine extends J3.j implements Q3.e_2 {
    public final String $macAddress;

    public ConnectKnownDeviceCoroutine(String str, H3.d_2 d_2Var) {
        super(2, d_2Var);
        this.$macAddress = str;
    }

    @Override
    public final H3.d_2 create(Object obj, H3.d_2 d_2Var) {
        return new ConnectKnownDeviceCoroutine(this.$macAddress, d_2Var);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConnectKnownDeviceCoroutine) create((b4.z_2) obj, (H3.d_2) obj2)).invokeSuspend(D3.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I3.a_2 suspended = I3.a_2.COROUTINE_SUSPENDED;
        b2.z_2.H(obj);
        Context context = DeviceRegistry.appContext;
        String str = this.$macAddress;
        BoundDevice boundDevice = DeviceRegistry.findDeviceByMac(str);
        if (boundDevice != null) {
            ScanBtDevice scanDevice = DeviceRegistry.toScanDevice(boundDevice);
            i4.e_2 dispatcher = J_2.a;
            // The connect task is handed off and its result is not used, so this returns before
            // any connection.
            b4.B_2.s(b4.B_2.a(g4.o_2.a), null, null, new DeviceConnectTask(str, scanDevice, null), 3);
        }
        return D3.l_2.a;
    }
}
