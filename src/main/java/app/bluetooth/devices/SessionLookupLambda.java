package app.bluetooth.devices;

import com.rv.oraling2.ivs.IvsPreferences;

import java.util.Iterator;

/**
 * Sets a BoundDevice's device id from the first stored session whose deviceNo equals its cmei or
 * its sn.
 */
public final class SessionLookupLambda extends R3.k_2 implements Q3.c_2 {
    public static final SessionLookupLambda sessionFinder = new SessionLookupLambda(1);

    public SessionLookupLambda(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        BoundDevice boundDevice = (BoundDevice) obj;
        R3.j.f(boundDevice, "d");
        // The map keeps insertion order, so when several sessions match, the earliest inserted
        // wins.
        Iterator it = DeviceRegistry.sessionsByDeviceNo.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (R3.j.a(((IvsPreferences.StoredSession) obj).getDeviceNo(), boundDevice.cmei) || R3.j.a(((IvsPreferences.StoredSession) obj).getDeviceNo(), boundDevice.sn)) {
                break;
            }
        }
        // With no match the id becomes null, clearing any id the device already had.
        IvsPreferences.StoredSession storedSession = (IvsPreferences.StoredSession) obj;
        // The mask keeps every field except the device id
        return BoundDevice.copy$default(boundDevice, 0, 0, 0, storedSession != null ? storedSession.getDeviceId() : null, 49151);
    }
}
