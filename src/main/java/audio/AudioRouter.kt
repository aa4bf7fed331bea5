/*
 * Picks, once at construction, the Bluetooth SCO output the voice chat should play to; the two
 * state checks and the permission are read only then.
 */
package audio

import android.app.Application
import android.media.AudioDeviceInfo
import android.media.AudioManager
import permissions.AudioPermissionCheck

/** The capture settings of the voice chat (the capture itself is fixed at voicechat.SAMPLE_RATE). */
class AudioConfig

/**
 * Where the voice chat's sound goes: the earbuds' call (SCO) output while a duplex session is
 * active or its connection busy and the microphone may be used, else null (the default output).
 */
class AudioRouter(
    app: Application,
    config: AudioConfig,
    sessionActive: Function0<*>,
    connectionBusy: Function0<*>,
    permission: AudioPermissionCheck,
) {
    /**
     * Both lambdas must return exactly true to count; any other value, including null, counts as
     * false. Without permission, without an AudioManager or without an SCO output the field is
     * null.
     */
    @JvmField
    val audioSink: AudioDeviceInfo? =
        if (permission.granted() && (sessionActive.invoke() == true || connectionBusy.invoke() == true)) {
            (app.getSystemService(AudioManager::class.java))?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                ?.firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
        } else null
}
