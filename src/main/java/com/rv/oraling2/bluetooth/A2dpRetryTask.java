/*
 * Defers an A2DP connect attempt for one device, reading and writing BluetoothManager's static
 * address sets. In mode 0 the attempt is skipped when A2DP is already connected or the address is
 * in a2dpExcludedAddresses. Every other mode calls connectA2dp without either check.
 */
package com.rv.oraling2.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

/**
 * 一个 Runnable 任务，用于在特定延迟后尝试为设备重新发起 A2DP 配置文件的连接。
 */
public final class A2dpRetryTask implements Runnable {

    public final String deviceAddress;

    public final BluetoothDevice device;

    public final int mode;

    public A2dpRetryTask(String deviceAddress, BluetoothDevice device, int m) {
        this.deviceAddress = deviceAddress;
        this.device = device;
        mode = m;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                if (BluetoothManager.isA2dpConnected(deviceAddress)) {
                    Log.d("BT_DEBUG", ">>> [A2DP] 重试前A2DP已连接，跳过: " + deviceAddress);
                    // A2DP 已连接，移除重试标记。
                    BluetoothManager.a2dpRetryAddresses.remove(deviceAddress);
                } else if (!BluetoothManager.a2dpExcludedAddresses.contains(deviceAddress)) {
                    Log.d("BT_DEBUG", ">>> [A2DP] 重试connectA2dp: " + deviceAddress);
                    BluetoothManager.connectA2dp(device, deviceAddress);
                }
                break;
            // Any mode other than 0 lands here, so a caller that needs the connected and excluded
            // checks must pass 0.
            default:
                Log.d("BT_DEBUG", ">>> [A2DP] GATT断开后重试A2DP（最后一次尝试）: " + deviceAddress);
                BluetoothManager.connectA2dp(device, deviceAddress);
                break;
        }

    }
}
