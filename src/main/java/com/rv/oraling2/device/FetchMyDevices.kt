/*
 * Suspends on the API client's myDevices call and returns its response unchanged.
 */
package com.rv.oraling2.device

internal suspend fun fetchMyDevices(): DeviceApiResponse<List<BoundDeviceData>> =
    DeviceBindApiClient.api.myDevices()
