/*
 * Starts or resumes bonding for one address, or hands the address to a requirement check. The two
 * constructors differ only in argument order: (address, context) sets mode 0 and (context,
 * address) sets mode 1. Mode 0 skips addresses that are already in connectedGatts,
 * pendingConnections or bondingAddresses. It connects straight away when the device is bonded,
 * returns for any other bond state except none, and otherwise marks the address in
 * bondingAddresses and calls createBond. Mode 1 only calls DeviceRequirement.checkRequirement.
 */
package com.rv.oraling2.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.rv.oraling2.device.DeviceRequirement;

public final class BondDeviceTask implements Runnable {

    public final Context context;
    public final String deviceAddress;

    /**
     * Fixed by which constructor is used and never passed in directly.
     */
    public final int mode;

    public BondDeviceTask(String deviceAddress, Context context) {
        this.deviceAddress = deviceAddress;
        this.context = context;
        mode = 0;
    }

    public BondDeviceTask(Context context, String deviceAddress) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        mode = 1;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                if (BluetoothManager.connectedGatts.containsKey(deviceAddress) || BluetoothManager.pendingConnections.containsKey(deviceAddress)) {
                    // 如果BLE已在connected或pending状态，不要再尝试连接
                    Log.d("BT_DEBUG", ">>> [TIMEOUT] BLE已在connected或pending中，跳过: " + deviceAddress);
                } else if (!BluetoothManager.bondingAddresses.contains(deviceAddress)) {
                    // Android's BOND_NONE is 10. If the lookup throws, nothing is attempted and the
                    // address is not marked, so a later run tries again.
                    int state = 10;
                    try {
                        BluetoothAdapter bluetoothAdapter = BluetoothManager.bluetoothAdapter;
                        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
                        state = remoteDevice.getBondState();
                    } catch (Exception ignored) {
                        return;

                    }

                    // Example: BOND_BONDING (11) enters here but not the inner branch, so the task
                    // just returns. BOND_BONDED (12) connects.
                    if (state != BluetoothDevice.BOND_NONE) {
                        // 已绑定或正在绑定时不再发起绑定。
                        if (state == BluetoothDevice.BOND_BONDED) {
                            // 已绑定，直接连接
                            BluetoothAdapter bluetoothAdapter = BluetoothManager.bluetoothAdapter;
                            // The device is fetched again from the adapter because the one from
                            // the try block is out of scope here.
                            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
                            BluetoothManager.connectBondedDevice(remoteDevice, context, deviceAddress);
                        }
                        return;
                    }
                    // 记录正在绑定的设备，避免重复发起绑定
                    BluetoothManager.bondingAddresses.add(deviceAddress);
                    // bondingAddresses gains the address before createBond runs, so a later mode 0
                    // run for the same address stops at the contains check above.
                    BluetoothAdapter bluetoothAdapter = BluetoothManager.bluetoothAdapter;
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                    device.createBond();
                }
                break;
            // Reached only through the (context, address) constructor.
            default:
                // 使用设备需求类处理
                DeviceRequirement.checkRequirement(context, deviceAddress);
        }

    }
}
