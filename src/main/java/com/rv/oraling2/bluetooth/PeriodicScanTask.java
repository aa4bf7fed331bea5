/*
 * Runs one of three scan jobs on BluetoothManager's static state, chosen by mode. Mode 0 runs the
 * pending action once when pendingAction holds true. Mode 1 starts a scheduled scan. Mode 2
 * deep-scans unconnected broadcast-only devices from myDevices, then reposts itself while auto
 * deep scan and scanning stay on. Other modes do nothing.
 */
package com.rv.oraling2.bluetooth;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个通用的 Runnable 任务，用于实现周期性的扫描逻辑。
 */
public final class PeriodicScanTask implements Runnable {

    public final int mode;

    public PeriodicScanTask(int m) {
        mode = m;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // 标志为 true 时执行待处理操作，并将标志复位。
                MutableLiveData pendingAction = BluetoothManager.pendingAction;
                // Boolean.TRUE.equals is false for both null and FALSE, so an unset LiveData never
                // triggers the action.
                if (Boolean.TRUE.equals(pendingAction.getValue())) {
                    BluetoothManager.performPendingAction(BluetoothManager.pendingActionArgument);
                    // postValue applies the reset later on the main thread, so getValue can still
                    // return true until it is delivered.
                    pendingAction.postValue(Boolean.FALSE);
                }
                break;
            case 1:
                BluetoothManager.startScheduledScan();
                break;
            case 2:
                // Once either flag is off, the task neither scans nor reposts, which ends the loop
                // until a new PeriodicScanTask(2) is posted.
                if (BluetoothManager.autoDeepScanEnabled) {
                    // 只有在扫描状态为“开启”时，才执行后续操作
                    if (BluetoothManager.scanningState.getValue()) {
                        // 1. 从LiveData获取当前设备列表
                        List scannedDevices = BluetoothManager.myDevices.getValue();
                        if (scannedDevices == null) {
                            scannedDevices = EmptyList.INSTANCE; // 如果为空，则使用空列表
                        }

                        // 2. 过滤出“未连接”且“在只发广播设备地址集合中”的设备
                        List devicesToDeepConnect = new ArrayList<>();
                        for (Object obj : scannedDevices) {
                            BluetoothManager.ScanBtDevice device = (BluetoothManager.ScanBtDevice) obj;
                            // Example: from A (connected, broadcast-only), B (unconnected,
                            // broadcast-only) and C (unconnected, not in the set), only B is kept.
                            if (!BluetoothManager.isDeviceConnected(device.getDeviceAddress()) && BluetoothManager.broadcastOnlyAddresses.contains(device.getDeviceAddress())) {
                                devicesToDeepConnect.add(device);
                            }
                        }

                        // 3. 如果找到了符合条件的设备，则启动深化扫描
                        if (!devicesToDeepConnect.isEmpty()) {
                            // The list passed to deepScan holds each device address, in filter
                            // order.
                            List objects = new ArrayList(CollectionsKt.collectionSizeOrDefault(devicesToDeepConnect, 10));
                            List<BluetoothManager.ScanBtDevice> explicitDevicesToDeepConnect = (List<BluetoothManager.ScanBtDevice>) devicesToDeepConnect;
                            for (BluetoothManager.ScanBtDevice deviceToConnect : explicitDevicesToDeepConnect) {
                                objects.add(deviceToConnect.getDeviceAddress());
                            }
                            List<String> addresses = objects;
                            BluetoothManager.deepScan(addresses);
                        }

                        // 4. 仍处于开启状态时，20 秒后再次执行本任务，进入下一个周期
                        if (BluetoothManager.autoDeepScanEnabled && BluetoothManager.scanningState.getValue()) {
                            // The flags are read again after deepScan, so turning either off
                            // during that call stops the 20000 ms repost.
                            BluetoothManager.scanHandler.postDelayed(new PeriodicScanTask(2), 20000);
                        }
                    }
                }
                break;
        }

    }
}
