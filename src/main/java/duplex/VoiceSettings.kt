/*
 * Holds one shared AppConfig, read from the system property at first use and replaceable later.
 * volatile makes a new one visible across threads.
 */
package duplex

import com.rv.oraling2.model.VoiceOption
import com.rv.oraling2.model.VoiceOptions
import core.AppConfig

/** The current voice service settings and the voices the settings screen lists. */
object VoiceSettings {
    /** The key comes from the "voice.apiKey" setting; without it the chats do not start. */
    @JvmField @Volatile
    var current = AppConfig(System.getProperty("voice.apiKey").orEmpty())

    @JvmField
    val options: ArrayList<VoiceOption> = ArrayList(VoiceOptions.voices)
}
