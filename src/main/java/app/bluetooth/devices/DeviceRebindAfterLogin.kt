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
        // When the model is blank, the name is sent in its place.
        val rebindResult = DeviceBindRepository.bind(
            mac = mac,
            name = session.name,
            deviceNo = session.cmei.ifBlank { session.sn },
            model = session.model.ifBlank { session.name },
            firmware = session.firmware,
        )
        // A failed result is only logged and not rethrown, so the caller cannot tell the rebind
        // failed.
        if (rebindResult.isFailure) {
            Log.w(
                "BtDeviceManager",
                "登录后补绑失败: ${session.name} ${rebindResult.exceptionOrNull()?.message}",
            )
        }
    }
}
