package app.bluetooth.devices

import android.util.Log
import com.rv.oraling2.device.DeviceBindRepository

/**
 * Binds a saved device to the account again after login; a failure is only logged.
 */
internal class DeviceRebindAfterLogin(
    private val session: BoundDevice,
    private val mac: String,
) {
    suspend fun rebind() {
        // When productKey is blank, scanModel is sent in its place.
        val rebindResult = DeviceBindRepository.bind(
            session.scanName,
            session.scanModel,
            mac,
            if (session.productKey.isBlank()) session.scanModel else session.productKey,
            session.savedIdentifier,
            session.deviceNo,
        )
        // A failed result is only logged and not rethrown, so the caller cannot tell the rebind
        // failed.
        if (rebindResult.isFailure) {
            Log.w(
                "BtDeviceManager",
                "登录后补绑失败: ${session.scanName} ${rebindResult.exceptionOrNull()?.message}",
            )
        }
    }
}
