package app.assistant.ui;

/** One extra shape of the avatar's outfit: an OutlinedElement or a StrokeElement. */
public abstract class AvatarElement {
}
