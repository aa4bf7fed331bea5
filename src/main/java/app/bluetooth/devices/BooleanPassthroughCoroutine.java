package app.bluetooth.devices;

/**
 * Returns the Boolean it was created with. create() stores it in Z$0 because invokeSuspend only
 * receives D3.l_2.a.
 */
public final class BooleanPassthroughCoroutine extends J3.j implements Q3.e_2 {
    public boolean Z$0;

    public BooleanPassthroughCoroutine(int i, H3.d_2 d_2Var) {
        super(i, d_2Var);
    }

    @Override
    public final H3.d_2 create(Object obj, H3.d_2 d_2Var) {
        BooleanPassthroughCoroutine booleanPassthroughCoroutine = new BooleanPassthroughCoroutine(2, d_2Var);
        booleanPassthroughCoroutine.Z$0 = ((Boolean) obj).booleanValue();
        return booleanPassthroughCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean value = (Boolean) obj;
        // Unboxing throws on a null argument before any coroutine is created.
        value.booleanValue();
        return ((BooleanPassthroughCoroutine) create(value, (H3.d_2) obj2)).invokeSuspend(D3.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I3.a_2 suspended = I3.a_2.COROUTINE_SUSPENDED;
        b2.z_2.H(obj);
        return Boolean.valueOf(this.Z$0);
    }
}
