/*
 * Calls the voice engine's audio-idle wait with zero as its argument.
 */
package voicechat

class EngineResetJob(
    private val voiceEngine: VoiceEngine
) {
    suspend fun run() {
        voiceEngine.waitForAudioIdle(0L)
    }
}
