package com.rv.oraling2.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * 在 GATT 连接建立后读取设备特征值的任务。
 */
public final class GattReadTask implements Runnable {

    /**
     * 目标设备的 MAC 地址。
     */
    public final String deviceAddress;

    /**
     * 已连接的 GATT 实例，缓存中找不到时使用。
     */
    public final BluetoothGatt gatt;

    /**
     * 0：读取 f110 特征值；其他：直接继续后续读取。
     */
    public final int mode;

    /**
     * @param deviceAddress 目标设备的 MAC 地址。
     * @param gatt          已成功连接的 GATT 对象，用于执行读操作。
     * @param m             任务模式。
     */
    public GattReadTask(String deviceAddress, BluetoothGatt gatt, int m) {
        this.deviceAddress = deviceAddress;
        this.gatt = gatt;
        this.mode = m;

    }

    @Override
    public void run() {
        // Mode 0 tries to read f110 first. Any other value goes straight to continueReading. Both
        // branches prefer the cached GATT for this address over the one passed to the constructor.
        switch (mode) {
            case 0:
                // 尝试优先使用缓存的 GATT 实例。
                BluetoothGatt targetGatt = BluetoothManager.getGatt(deviceAddress);
                // 如果缓存不存在，则使用初始的 gatt 实例。
                if (targetGatt == null) {
                    targetGatt = this.gatt;
                }
                // Both UUIDs use the Bluetooth base UUID form with 16-bit values f100 and f110. A
                // missing service yields a null characteristic, which takes the same path as a
                // missing characteristic.
                BluetoothGattService customService = targetGatt.getService(UUID.fromString("0000f100-0000-1000-8000-00805f9b34fb"));
                BluetoothGattCharacteristic f110Char = customService != null ? customService.getCharacteristic(UUID.fromString("0000f110-0000-1000-8000-00805f9b34fb")) : null;
                // 检查特征值是否存在，以及发起的读取请求是否成功。
                if (f110Char != null) {
                    // When the read is accepted, this task returns without calling
                    // continueReading. Only a refused read or a missing characteristic hands off
                    // to continueReading here.
                    if (!targetGatt.readCharacteristic(f110Char)) {
                        // 读取发起失败，继续后续流程。
                        BluetoothManager.continueReading(targetGatt, deviceAddress);
                    }
                } else {
                    // 未找到 f110 特征值，同样继续后续流程。
                    BluetoothManager.continueReading(targetGatt, deviceAddress);
                }
                break;
            default:
                // 尝试优先使用缓存的 GATT 实例。
                BluetoothGatt targetGatt1 = BluetoothManager.getGatt(deviceAddress);
                // 如果缓存不存在，则使用初始的 gatt 实例。
                if (targetGatt1 == null) {
                    targetGatt1 = this.gatt;
                }
                // 使用最终确定的 GATT 实例继续后续流程。
                BluetoothManager.continueReading(targetGatt1, deviceAddress);

        }

    }
}
