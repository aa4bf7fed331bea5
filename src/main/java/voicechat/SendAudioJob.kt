/*
 * Passes one audio byte array to the voice engine's sendAudio from a coroutine.
 */
package voicechat

class SendAudioJob(
    private val voiceEngine: VoiceEngine,
    private val audio: ByteArray
) {
    suspend fun run() {
        voiceEngine.sendAudio(audio)
    }
}
