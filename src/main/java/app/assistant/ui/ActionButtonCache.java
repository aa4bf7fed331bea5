package app.assistant.ui;

/**
 * textButton wraps variant 2 and outlinedButton wraps variant 3, both built once at class load.
 */
public abstract class ActionButtonCache {
    public static final T.a_2 outlinedButton;
    public static final T.a_2 textButton;

    static {
        ToolbarButtons text = ToolbarButtons.textButton;
        textButton = new T.a_2(text, -59964191, false);
        ToolbarButtons tertiary = ToolbarButtons.tertiaryButton;
        outlinedButton = new T.a_2(tertiary, -1843685083, false);
    }
}
