/*
 * Checks the progress of one connection attempt by handing all stored fields to
 * BluetoothManager.checkConnectionProgress. Every mode makes the same call.
 */
package com.rv.oraling2.bluetooth;

import kotlin.jvm.internal.Ref;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 一个通用的 Runnable 任务，用于处理设备连接超时事件。
 */
public final class DeviceTimeoutTask implements Runnable {

    /**
     * Ref.IntRef is a mutable int box, so one counter object can be shared across repeated checks,
     * and a change made by checkConnectionProgress is seen by whoever holds the same box.
     */
    public final Ref.IntRef elapsed;
    public final String deviceAddress;
    public final android.os.Handler handler;
    public final BluetoothDevice bluetoothDevice;
    public final Context context;
    /**
     * Only stored and switched on. It does not change which method runs.
     */
    public final int mode;

    public DeviceTimeoutTask(Ref.IntRef elapsed, String deviceAddress, android.os.Handler handler, BluetoothDevice bluetoothDevice, Context context, int mode) {
        this.elapsed = elapsed;
        this.deviceAddress = deviceAddress;
        this.handler = handler;
        this.bluetoothDevice = bluetoothDevice;
        this.context = context;
        this.mode = mode; // 保存模式
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                BluetoothManager.checkConnectionProgress(elapsed, deviceAddress, handler, bluetoothDevice, context);
                break;
            default:
                BluetoothManager.checkConnectionProgress(elapsed, deviceAddress, handler, bluetoothDevice, context);
                break;
        }

    }
}
