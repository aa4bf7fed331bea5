/*
 * Lists the voice ids the duplex chat can use, each paired with a label resource. The first entry
 * is the default.
 */
package com.rv.oraling2.model

/** A voice the duplex chat can speak with; the label is a string resource. */
data class VoiceOption(val id: String, val labelRes: Int)

/** The voices offered in the voice settings; the first is the default. */
object VoiceOptions {
    @JvmField
    val voices: List<VoiceOption> = listOf(
        VoiceOption("zh_female_vv_uranus_bigtts", com.rv.oraling2.R.string.voice_option_female_gentle),
        VoiceOption("zh_male_calm_bigtts", com.rv.oraling2.R.string.voice_option_male_calm),
        VoiceOption("zh_female_bright_bigtts", com.rv.oraling2.R.string.voice_option_female_bright),
    )
}
