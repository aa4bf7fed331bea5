@file:JvmName("DeviceRow")

package ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.bluetooth.scan.DeviceItem
import app.bluetooth.scan.DeviceListViewModel
import app.bluetooth.task.AppNavViewModel
import app.bluetooth.task.NavigationActions
import com.rv.oraling2.R
import screen.ScreenState
import voicechat.VoiceChatViewModel

/**
 * One device of a device list: its name and [label] (the status line), and its action: connect,
 * or for a connected device forget it (devices) or go on to the assistant (device_connect).
 */
@Composable
fun DeviceRowContent(
    state: ScreenState, item: DeviceItem, label: String,
    appNav: AppNavViewModel, voiceVm: VoiceChatViewModel, deviceVm: DeviceListViewModel,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(item.name.ifEmpty { stringResource(R.string.device_unnamed) })
            Text(label)
        }
        when {
            !item.connected -> TextButton(onClick = { deviceVm.onItemClicked(item) }) { Text(stringResource(R.string.device_connect)) }
            state == ScreenState.DEVICE_CONNECT -> TextButton(onClick = { NavigationActions(appNav, 4).invoke() }) { Text(stringResource(R.string.next)) }
            else -> TextButton(onClick = {
                if (voiceVm.isBusy()) voiceVm.stopAll()
                DeviceListViewModel.disconnectItem(item)
            }) { Text(stringResource(R.string.device_forget)) }
        }
    }
}
