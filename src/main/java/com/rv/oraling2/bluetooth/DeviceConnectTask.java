/*
 * Defers a device connection by calling BluetoothManager.connectDevice with the stored device,
 * context and address.
 */
package com.rv.oraling2.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 一个通用的 Runnable 任务，用于处理设备连接的逻辑。
 */
public final class DeviceConnectTask implements Runnable {

    public final String deviceAddress;
    public final BluetoothDevice bluetoothDevice;
    public final Context context;
    /**
     * Stored and switched on, but every value leads to the same connectDevice call, so it does not
     * change what run does.
     */
    public final int mode;

    public DeviceConnectTask(String deviceAddress, BluetoothDevice bluetoothDevice, Context context, int mode) {
        this.deviceAddress = deviceAddress;
        this.bluetoothDevice = bluetoothDevice;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // connectDevice takes the device first and the address last, which differs from
                // this constructor's order.
                BluetoothManager.connectDevice(bluetoothDevice, context, deviceAddress);
                break;
            default:
                BluetoothManager.connectDevice(bluetoothDevice, context, deviceAddress);
                break;
        }

    }
}
