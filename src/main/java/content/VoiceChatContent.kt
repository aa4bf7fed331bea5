/*
 * Draws one tappable row per VoiceOption in a vertically scrolling column, and marks the row whose
 * id equals duplexVoice's value. A tap on the row or on its radio button launches SetDuplexVoice
 * in the view model's scope. The instance itself is the composable, and it can be called as a
 * (Composer, Int) function.
 */
package content

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.rv.oraling2.model.VoiceOption
import kotlinx.coroutines.launch
import voicechat.SetDuplexVoice
import voicechat.VoiceChatViewModel

/** The body of the voice settings screen: the offered voices, the chosen one marked; a tap saves it. */
class VoiceChatContent(
    private val options: ArrayList<*>,
    private val duplexVoice: State<*>,
    private val viewModel: VoiceChatViewModel,
    private val scroll: ScrollState,
) : (Composer, Int) -> Unit {
    private val content: @Composable () -> Unit = { VoiceOptionList() }

    /**
     * The cast runs the composable lambda through its (Composer, Int) form, which is the form a
     * Java caller uses.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)

    @Composable
    private fun VoiceOptionList() {
        Column(Modifier.fillMaxWidth().verticalScroll(scroll)) {
            // Elements that are not a VoiceOption are skipped, so an empty or mixed list just
            // gives fewer rows.
            for (option in options.filterIsInstance<VoiceOption>()) {
                // The launch runs in viewModelScope, so it outlives this composition. The trailing
                // Unit makes choose a () -> Unit instead of returning the Job.
                val choose = { viewModel.viewModelScope.launch { SetDuplexVoice(viewModel, option.id).run() }; Unit }
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = choose).padding(16.dp, 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Reading duplexVoice.value here recomposes the list whenever it changes. A
                    // null or unmatched value marks no row.
                    RadioButton(selected = duplexVoice.value == option.id, onClick = choose)
                    Text(stringResource(option.labelRes), Modifier.padding(start = 8.dp))
                }
            }
        }
    }
}
