/*
 * Defines the JSON bodies and responses of the device-binding endpoints and sends them through
 * CloudApi. Each reply is parsed with CloudApi.gson into a DeviceApiResponse. Every endpoint
 * passes an anonymous TypeToken so that Gson keeps the generic data type, such as a list of
 * BoundDeviceData.
 */
package com.rv.oraling2.device

import com.google.gson.reflect.TypeToken
import com.rv.oraling2.api.CloudApi

/** The cloud's answer: code 0 is success, otherwise message says why (e.g. "not bound"). */
data class DeviceApiResponse<T>(val code: Int, val message: String?, val data: T?)

/** One device bound to the account, as "my devices" lists it. */
data class BoundDeviceData(val cmei: String, val mac: String?, val modelLabel: String?)

/** Presence report: event "up" when online, "ping" while connected, "down" when gone. */
data class DeviceHeartbeatBody(val cmei: String, val firmware: String?, val ivsDeviceId: String?, val event: String)

data class DeviceBindBody(val cmei: String, val mac: String, val name: String, val model: String, val firmware: String?)

/** The device-binding endpoints of the cloud API. */
object DeviceBindApiClient {
    object Api {
        /**
         * Exceptions from the call or from parsing pass to the caller. A non-zero code is
         * returned, not thrown, and checking it is left to callers such as requireOk.
         */
        private suspend fun <T> send(method: String, path: String, body: Any?, type: TypeToken<DeviceApiResponse<T>>): DeviceApiResponse<T> =
            CloudApi.gson.fromJson(CloudApi.call(method, path, body), type.type)

        suspend fun myDevices(): DeviceApiResponse<List<BoundDeviceData>> =
            send("GET", "/api/devices/mine", null, object : TypeToken<DeviceApiResponse<List<BoundDeviceData>>>() {})

        suspend fun heartbeat(body: DeviceHeartbeatBody): DeviceApiResponse<Any> =
            send("POST", "/api/devices/heartbeat", body, object : TypeToken<DeviceApiResponse<Any>>() {})

        suspend fun bind(body: DeviceBindBody): DeviceApiResponse<Any> =
            send("POST", "/api/devices/bind", body, object : TypeToken<DeviceApiResponse<Any>>() {})

        suspend fun unbind(cmei: String): DeviceApiResponse<Any> =
            send("POST", "/api/devices/unbind", mapOf("cmei" to cmei), object : TypeToken<DeviceApiResponse<Any>>() {})
    }

    /**
     * Callers reach the endpoints as DeviceBindApiClient.api.
     */
    val api = Api
}
