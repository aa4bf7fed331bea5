package app.bluetooth.devices;

public abstract class ScreenContentCache {
    /**
     * Built once when the class loads and reused, so the content lambda is not reallocated.
     */
    public static final T.a_2 screenContent = new T.a_2(ScreenContentLambda.instance, -1005686054, false);
}
