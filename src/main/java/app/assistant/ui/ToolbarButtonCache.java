package app.assistant.ui;

/**
 * Holds one wrapper per shared instance, built once at class load, each with its own fixed integer
 * key.
 */
public abstract class ToolbarButtonCache {
    public static final T.a_2 primaryButton;
    public static final T.a_2 secondaryButton;

    static {
        ToolbarButtons primary = ToolbarButtons.primaryButton;
        primaryButton = new T.a_2(primary, 30375248, false);
        ToolbarButtons secondary = ToolbarButtons.secondaryButton;
        secondaryButton = new T.a_2(secondary, -553159609, false);
    }
}
