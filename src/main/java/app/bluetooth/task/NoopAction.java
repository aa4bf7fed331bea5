/*
 * Zero-argument action that does nothing; its shared INSTANCE fills Function0 slots such as the
 * scan callback of requireDevices.
 */
package app.bluetooth.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoopAction extends Lambda implements Function0 {
    public static final NoopAction INSTANCE = new NoopAction(0);

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public NoopAction(int arity) {
        super(arity);
    }
}
