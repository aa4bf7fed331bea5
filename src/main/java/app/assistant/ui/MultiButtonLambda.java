/*
 * Supplies the content for seven buttons as Compose blocks that share one onClick callback. invoke
 * takes the Composer and changed flags, skips the whole group when no argument changed and the
 * composer is skipping, and otherwise draws: variant 0 through AssistantButtons.show with
 * AppIcons.defaultPainter and a string-resource label, variants 1 to 5 and the default through
 * n0_2.i with a content block taken from NotesCache, TaskCache or MediaCache. The callback is
 * never invoked here; it is only passed on.
 */
package app.assistant.ui;

import J.n0_2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import k4.L_2;

import buttons.AssistantButtons;
import icons.AppIcons;
import media.MediaCache;
import notes.NotesCache;
import tasks.TaskCache;

public final class MultiButtonLambda extends Lambda implements Function2 {
    /**
     * 0 uses AssistantButtons; 1 notes, 2 task stop, 3 task start, 4 play, 5 pause, and any other
     * value the media stop content.
     */
    public final int variant;
    public final Function0 onClick;

    /**
     * The callback comes first and the variant second, the reverse of the field order.
     */
    public MultiButtonLambda(Function0 function0, int i) {
        super(2);
        this.variant = i;
        this.onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    // The mask 0xb keeps bits 0x1, 0x2 and 0x8; a result of 2 together with a
                    // skipping composer leaves the button undrawn for this pass.
                    if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        AssistantButtons.show(AppIcons.defaultPainter(), L_2.p(composer, 2131755133), null, this.onClick, composer, 0);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer2 = (Composer) obj;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && composer2.getSkipping()) {
                        composer2.skipToGroupEnd();
                    } else {
                        // The nulls and the two trailing integers are identical in all six n0_2.i
                        // calls, so only the content block differs between variants 1 to 5 and the
                        // default.
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, NotesCache.notesIcon, composer2, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    Composer composer3 = (Composer) obj;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && composer3.getSkipping()) {
                        composer3.skipToGroupEnd();
                    } else {
                        // Variants 2 and 3 differ only in taking stopContent versus startContent
                        // from TaskCache.
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, TaskCache.stopContent, composer3, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    Composer composer4 = (Composer) obj;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && composer4.getSkipping()) {
                        composer4.skipToGroupEnd();
                    } else {
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, TaskCache.startContent, composer4, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Composer composer5 = (Composer) obj;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && composer5.getSkipping()) {
                        composer5.skipToGroupEnd();
                    } else {
                        // Variants 4, 5 and the default take the play, pause and stop content from
                        // MediaCache.
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, MediaCache.playIcon, composer5, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    Composer composer6 = (Composer) obj;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && composer6.getSkipping()) {
                        composer6.skipToGroupEnd();
                    } else {
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, MediaCache.pauseIcon, composer6, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer7 = (Composer) obj;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && composer7.getSkipping()) {
                        composer7.skipToGroupEnd();
                    } else {
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, MediaCache.stopIcon, composer7, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
