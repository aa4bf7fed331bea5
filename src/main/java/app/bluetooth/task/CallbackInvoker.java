/*
 * Runs as a zero-argument Kotlin callback. It builds a DeviceAction from the captured device-list
 * view model and hands it to the navigation view model's requireDevices. The type chosen at
 * construction picks the action code, and the callback returns Unit as Function0 requires.
 */
package app.bluetooth.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.bluetooth.scan.DeviceAction;
import app.bluetooth.scan.DeviceListViewModel;

public final class CallbackInvoker extends Lambda implements Function0 {
    public final int type;

    public final AppNavViewModel navState;
    public final DeviceListViewModel callbacks;
    public CallbackInvoker(AppNavViewModel navState, DeviceListViewModel deviceListViewModel, int n) {
        super(0);
        this.type = n;
        this.navState = navState;
        this.callbacks = deviceListViewModel;
    }

    @Override
    public Object invoke() {
        // Type 0 passes code 1, and every other type passes code 2, so an unexpected type still
        // ends in a requireDevices call.
        switch (this.type) {
            case 0: {
                DeviceAction deviceAction = new DeviceAction(this.callbacks, 1);
                this.navState.requireDevices(deviceAction);
                break;

            }
            default: {
                DeviceAction deviceAction2 = new DeviceAction(this.callbacks, 2);
                AppNavViewModel appNavViewModel = this.navState;
                appNavViewModel.requireDevices(deviceAction2);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
