package app.bluetooth.task;

import kotlin.jvm.functions.Function1;

/** The session dialog's confirm action: takes the ConversationSession to continue. */
public interface SessionCallback extends Function1 {
}
