/*
 * Holds the key. current reads VoiceSettings.current on every access, so replacing that setting
 * takes effect here.
 */
package core

import duplex.VoiceSettings

/** The voice service settings: the API key of the model service (blank = not set). */
class AppConfig(@JvmField val apiKey: String) {
    companion object {
        val current: AppConfig get() = VoiceSettings.current
    }
}
