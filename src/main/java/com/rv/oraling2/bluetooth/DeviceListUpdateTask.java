/*
 * Publishes a device list into one of BluetoothManager's LiveData holders. Modes 1, 2 and 3 set
 * myDevices, and mode 1 also writes the list as Gson JSON under "my_devices" in
 * BluetoothManager.sharedPreferences. Any other mode sets scanResultsState. LiveData.setValue
 * throws off the main thread, so run must execute there.
 */
package com.rv.oraling2.bluetooth;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个通用的 Runnable 任务，用于更新设备列表的 LiveData，
 * 并根据需要执行额外的操作（如持久化）。
 */
public final class DeviceListUpdateTask implements Runnable {

    /**
     * 包含所有更新操作所需的数据。
     * 这个字段是通用的，可以存放不同的设备列表（例如，我的设备列表或已扫描设备列表）。
     */
    public final List devices;

    /**
     * 0 and any value outside 1 to 3 target the scanned-device list rather than myDevices.
     */
    public final int mode;

    /**
     * @param devices 需要更新到 LiveData 中的设备列表。
     * @param m       任务模式：1 更新我的设备并持久化；2、3 仅更新我的设备；其他仅更新已扫描设备。
     */
    public DeviceListUpdateTask(ArrayList devices, int m) {
        this.devices = devices;
        mode = m;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
                // 1. 更新我的设备列表的 LiveData。
                BluetoothManager.myDevices.setValue(devices);

                // 2. 将列表序列化后持久化到 SharedPreferences。
                Gson gson = BluetoothManager.gson;

                // The list is serialized as it stands when this line runs. The saved JSON changes
                // only on another mode 1 run.
                String str = gson.toJson(devices);
                SharedPreferences sharedPreferences = BluetoothManager.sharedPreferences;
                // 使用 apply() 进行异步保存，确保此方法非阻塞。
                sharedPreferences.edit().putString("my_devices", str).apply();
                break;
            case 3:
                // 此任务仅用于更新 LiveData，不涉及持久化。
                BluetoothManager.myDevices.setValue(devices);
                break;
            case 2:
                // 此任务仅用于更新 LiveData，不涉及持久化。
                BluetoothManager.myDevices.setValue(devices);
                break;
            default:
                // 更新已扫描设备的 LiveData。
                BluetoothManager.scanResultsState.setValue(devices);
                break;
        }

    }
}
