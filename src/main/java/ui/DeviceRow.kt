/*
 * Draws one device row: a text column with the device name and status line, and a single button
 * chosen by the connection state. The button either asks the device view model to connect the item
 * or calls NavigationActions on the navigation view model.
 */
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

/** One device of the device_connect list: its name and [label] (the status line), and its action: connect, or go on to the assistant. */
@Composable
fun DeviceRowContent(
    item: DeviceItem, label: String, appNav: AppNavViewModel, deviceVm: DeviceListViewModel,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weight gives the texts all the remaining width, which pushes the button to the end
        // of the row.
        Column(Modifier.weight(1f)) {
            // An empty name shows the device_unnamed string instead.
            Text(item.name.ifEmpty { stringResource(R.string.device_unnamed) })
            Text(label)
        }
        if (!item.connected) TextButton(onClick = { deviceVm.onItemClicked(item) }) { Text(stringResource(R.string.device_connect)) }
        else TextButton(onClick = { NavigationActions(appNav, 4).invoke() }) { Text(stringResource(R.string.next)) }
    }
}
