package com.rv.oraling2.bluetooth;

import kotlin.text.StringsKt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 读取设备信息的超时任务。
 * 若回调尚未被调用，则返回已读取到的设备信息。
 */
public final class DeviceInfoTimeoutTask implements Runnable {

    /**
     * 用于标记回调是否已经被调用，以防止重复执行。
     */
    public final AtomicBoolean isCallbackCalled;

    /**
     * 正在操作的设备信息对象，其中已包含部分或全部已成功读取的数据。
     */
    public final BluetoothManager.DeviceInfo deviceInfo;

    /**
     * 目标设备的 MAC 地址，用于数据缓存。
     */
    public final String deviceAddress;

    /**
     * 最终触发的回调接口，用于将结果通知调用方。
     */
    public final BluetoothManager.DeviceInfoCallback callback;

    /**
     * 构造一个新的超时任务。
     *
     * @param isCallbackCalled 标记回调是否已被调用的原子布尔对象。
     * @param deviceInfo       正在操作的设备信息对象。
     * @param deviceAddress    目标设备的 MAC 地址。
     * @param callback         最终的回调接口。
     */
    public DeviceInfoTimeoutTask(AtomicBoolean isCallbackCalled, String deviceAddress, BluetoothManager.DeviceInfo deviceInfo, BluetoothManager.DeviceInfoCallback callback) {
        this.isCallbackCalled = isCallbackCalled;
        this.deviceInfo = deviceInfo;
        this.deviceAddress = deviceAddress;
        this.callback = callback;
    }

    /**
     * Runs at most once per shared flag. The first run sets it to true, and any later run, or any
     * other holder of the same flag, finds it set and does nothing.
     */
    @Override
    public void run() {
        // 如果回调尚未被调用，则执行超时处理并返回结果。
        if (!this.isCallbackCalled.get()) {
            this.isCallbackCalled.set(true);
            // 只要读到了 cmei 或 sn 之一，就将其存入缓存，以便下次使用。
            if (!StringsKt.isBlank(this.deviceInfo.getCmei()) || !StringsKt.isBlank(this.deviceInfo.getSn())) {
                // Entries are keyed by deviceAddress, and a later put for the same address
                // replaces the earlier one. When isBlank holds for both cmei and sn, nothing is
                // cached, but the callback below still receives the partial result.
                BluetoothManager.deviceInfoCache.put(this.deviceAddress, this.deviceInfo);
            }
            // 调用成功回调，返回已收集到的设备信息。
            callback.onSuccess(this.deviceInfo);
            // todo 查看日志
            System.out.println("获取设备信息超时，返回已读取的数据");
        }
    }
}
