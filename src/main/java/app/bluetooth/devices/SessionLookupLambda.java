/*
 * A shared transform that stamps a BoundDevice with the device id of the first stored session
 * whose device number equals the device's cmei or sn. It searches
 * DeviceRegistry.sessionsByDeviceNo in insertion order and passes null to withDeviceId when
 * nothing matches.
 */
package app.bluetooth.devices;

import com.rv.oraling2.ivs.IvsPreferences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SessionLookupLambda extends Lambda implements Function1 {
    public static final SessionLookupLambda sessionFinder = new SessionLookupLambda(1);

    public SessionLookupLambda(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        // Matches like DeviceRegistry.getDeviceIdByMac, but on the device's own cmei and sn rather
        // than on cached device info.
        BoundDevice boundDevice = (BoundDevice) obj;
        Intrinsics.checkNotNullParameter(boundDevice, "d");
        Iterator it = DeviceRegistry.sessionsByDeviceNo.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            // The first match ends the search. Example: for cmei C1 and sn S1, with sessions
            // stored as deviceNo S1 with id 7 and then deviceNo C1 with id 9, id 7 is used.
            if (Intrinsics.areEqual(((IvsPreferences.StoredSession) obj).getDeviceNo(), boundDevice.cmei) || Intrinsics.areEqual(((IvsPreferences.StoredSession) obj).getDeviceNo(), boundDevice.sn)) {
                break;
            }
        }
        IvsPreferences.StoredSession storedSession = (IvsPreferences.StoredSession) obj;
        // The mask keeps every field except the device id
        return boundDevice.withDeviceId(storedSession != null ? storedSession.getDeviceId() : null);
    }
}
