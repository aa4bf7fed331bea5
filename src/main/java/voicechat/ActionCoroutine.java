package voicechat;

/**
 * Wraps a no-argument action so it can be launched as a coroutine. Each launch gets a new instance
 * holding the same action.
 */
public final class ActionCoroutine extends J3.j implements Q3.e_2 {
    public final Q3.a_2 $action;

    public ActionCoroutine(Q3.a_2 action, H3.d_2 continuation) {
        super(2, continuation);
        this.$action = action;
    }

    @Override
    public final H3.d_2 create(Object obj, H3.d_2 continuation) {
        return new ActionCoroutine(this.$action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ActionCoroutine) create(obj, (H3.d_2) continuation)).invokeSuspend(D3.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b2.z_2.H(obj);
        this.$action.invoke();
        return D3.l_2.a;
    }
}
