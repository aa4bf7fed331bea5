/*
 * Calls the voice engine's audio-idle wait with a 300 millisecond argument.
 */
package voicechat

class EngineDelayJob(private val voiceEngine: VoiceEngine) {
    suspend fun run() {
        voiceEngine.waitForAudioIdle(300L)
    }
}
