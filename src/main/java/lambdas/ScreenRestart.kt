/*
 * Compose calls this to recompose the screen. It reruns VoiceChatHelper.showScreen with the stored
 * view model and onBack, with bit 1 of flags set.
 */
package lambdas

import androidx.compose.runtime.Composer
import voicechat.VoiceChatHelper
import voicechat.VoiceChatViewModel

/** Recomposes the voice settings screen with its original arguments. */
class ScreenRestart(
    private val viewModel: VoiceChatViewModel,
    private val onBack: K1.p_2,
    private val flags: Int,
    private val variant: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) =
        VoiceChatHelper.showScreen(viewModel, onBack, composer, flags or 1)
}
