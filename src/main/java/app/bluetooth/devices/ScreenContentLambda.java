package app.bluetooth.devices;

import J.I2;

import k4.L_2;

/**
 * Holds no state, so a single shared instance is used. Output depends only on the composer and the
 * flags int.
 */
public final class ScreenContentLambda extends R3.k_2 implements Q3.e_2 {
    public static final ScreenContentLambda instance = new ScreenContentLambda(2);

    public ScreenContentLambda(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        L.m_2 composer = (L.m_2) obj;
        // Skip recomposition when nothing changed
        if ((((Number) obj2).intValue() & 11) != 2 || !((L.r_2) composer).G()) {
            // The text comes from a fixed resource id, so wording changes belong in resources.
            I2.b(L_2.p(composer, 2131755855), null, 0L, 0L, null, F0.k_2.g, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
        } else {
            ((L.r_2) composer).U();
        }
        return D3.l_2.a;
    }
}
