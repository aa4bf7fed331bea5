/*
 * Waveform: 0 ms off, 60 ms on, 80 ms off, 60 ms on; a repeat of -1 plays it once.
 */
package haptics

import android.os.VibrationEffect

/** The vibrations of the headset gestures. */
object HapticEffects {
    @JvmStatic
    fun longPress(): VibrationEffect = VibrationEffect.createWaveform(longArrayOf(0, 60, 80, 60), -1)
}
