/*
 * Queues the follow-up to a GATT descriptor write, passing the stored gatt and descriptor back to
 * BluetoothManager. Mode 0 calls continueAfterDescriptorWrite. Every other mode calls
 * retryAfterDescriptorWrite with the same two arguments.
 */
package com.rv.oraling2.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * 一个通用的 Runnable 任务，用于调用描述符写入后对应的处理逻辑。
 */
public final class DescriptorWriteTask implements Runnable {

    public final BluetoothGatt gatt;
    public final BluetoothGattDescriptor descriptor;
    public final int mode;

    /**
     * @param gatt       发起写入操作的 GATT 实例。
     * @param descriptor 写入的描述符。
     * @param m          任务模式。
     */
    public DescriptorWriteTask(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int m) {
        this.gatt = gatt;
        this.descriptor = descriptor;
        mode = m;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                BluetoothManager.continueAfterDescriptorWrite(gatt, descriptor);
                break;
            // Any nonzero mode selects the retry path, not just 1.
            default:
                BluetoothManager.retryAfterDescriptorWrite(gatt, descriptor);
                break;
        }

    }
}
