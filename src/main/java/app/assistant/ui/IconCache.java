package app.assistant.ui;

/**
 * primaryIcon wraps outlinedIcon and secondaryIcon wraps tuneIcon, each built once at class load
 * with its own key.
 */
public abstract class IconCache {
    public static final T.a_2 primaryIcon;
    public static final T.a_2 secondaryIcon;

    static {
        IconLambda outlined = IconLambda.outlinedIcon;
        primaryIcon = new T.a_2(outlined, -529970051, false);
        IconLambda tune = IconLambda.tuneIcon;
        secondaryIcon = new T.a_2(tune, -1358161598, false);
    }
}
