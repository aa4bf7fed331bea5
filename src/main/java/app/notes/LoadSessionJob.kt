/*
 * Finishes the Connecting step begun by startNewSession. It obtains a device session on the IO
 * dispatcher and, if the status is still Connecting, opens a fresh AsrClient with it; with no
 * session it falls back to Idle or Paused.
 */
package app.notes

import android.app.Application
import com.rv.oraling2.ivs.IvsPreferences
import com.rv.oraling2.membership.AiFeatureAccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadSessionJob(app: Application, vm: NotesViewModel) {
    try {
        val session: IvsPreferences.StoredSession? = withContext(Dispatchers.IO) { ensureDeviceJob(app) }
        if (session == null) {
            AiFeatureAccess.notifyDeviceRequired(app)
            val state = vm.uiState.value
            vm.uiState.value = state.copy(
                status = if (vm.parts.isEmpty()) RecordingStatus.Idle else RecordingStatus.Paused
            )
            return
        }
        // A recording stopped while connecting opens no ASR socket.
        if (vm.uiState.value.status != RecordingStatus.Connecting) return
        vm.stopped = false
        vm.asrClient = AsrClient(buildAsrCallbacks(vm))
        vm.asrClient!!.connect(session)
    } finally {
        // The gate taken in startNewSession is released on every exit, including the early returns
        // and exceptions.
        vm.membershipGate.release()
    }
}
