package app.assistant.ui;

import J.n0_2;

import k4.L_2;

import buttons.AssistantButtons;
import icons.AppIcons;
import media.MediaCache;
import notes.NotesCache;
import tasks.TaskCache;

/**
 * Seven button bodies share this class. Variants 0 to 5 have their own cases, and any other value
 * shows MediaCache.stopIcon.
 */
public final class MultiButtonLambda extends R3.k_2 implements Q3.e_2 {
    public final int variant;
    public final Q3.a_2 onClick;

    /**
     * The argument order is onClick first and variant second, the reverse of the other classes in
     * this package.
     */
    public MultiButtonLambda(Q3.a_2 function0, int i) {
        super(2);
        this.variant = i;
        this.onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    L.m_2 composer = (L.m_2) obj;
                    L.r_2 composerImpl;
                    // Skipping is allowed only when the flags masked with 0xb equal exactly 2; for
                    // example, 0x6 qualifies but 0x3 does not.
                    if ((((Number) obj2).intValue() & 0xb) == 2 && (composerImpl = (L.r_2) composer).G()) {
                        composerImpl.U();
                    } else {
                        // Variant 0 alone goes through AssistantButtons.show with a painter and a
                        // label. The others pass onClick and a cached content to n0_2.i.
                        AssistantButtons.show(AppIcons.defaultPainter(), L_2.p(composer, 2131755133), null, this.onClick, composer, 0);
                    }
                    return D3.l_2.a;
                }
            case 1:
                {
                    L.m_2 composer2 = (L.m_2) obj;
                    L.r_2 composerImpl2;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && (composerImpl2 = (L.r_2) composer2).G()) {
                        composerImpl2.U();
                    } else {
                        // The trailing 805306368 and 510 are the same in cases 1 to 6; only the
                        // content argument changes between them.
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, NotesCache.notesIcon, composer2, 805306368, 510);
                    }
                    return D3.l_2.a;
                }
            case 2:
                {
                    L.m_2 composer3 = (L.m_2) obj;
                    L.r_2 composerImpl3;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && (composerImpl3 = (L.r_2) composer3).G()) {
                        composerImpl3.U();
                    } else {
                        // Case 2 uses stopContent and case 3 uses startContent, so swapping the
                        // variant numbers swaps what the button shows.
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, TaskCache.stopContent, composer3, 805306368, 510);
                    }
                    return D3.l_2.a;
                }
            case 3:
                {
                    L.m_2 composer4 = (L.m_2) obj;
                    L.r_2 composerImpl4;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && (composerImpl4 = (L.r_2) composer4).G()) {
                        composerImpl4.U();
                    } else {
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, TaskCache.startContent, composer4, 805306368, 510);
                    }
                    return D3.l_2.a;
                }
            case 4:
                {
                    L.m_2 composer5 = (L.m_2) obj;
                    L.r_2 composerImpl5;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && (composerImpl5 = (L.r_2) composer5).G()) {
                        composerImpl5.U();
                    } else {
                        // Cases 4 to 6 differ only in the MediaCache icon: play for 4, pause for
                        // 5, stop for the default.
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, MediaCache.playIcon, composer5, 805306368, 510);
                    }
                    return D3.l_2.a;
                }
            case 5:
                {
                    L.m_2 composer6 = (L.m_2) obj;
                    L.r_2 composerImpl6;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && (composerImpl6 = (L.r_2) composer6).G()) {
                        composerImpl6.U();
                    } else {
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, MediaCache.pauseIcon, composer6, 805306368, 510);
                    }
                    return D3.l_2.a;
                }
            default:
                {
                    L.m_2 composer7 = (L.m_2) obj;
                    L.r_2 composerImpl7;
                    if ((((Number) obj2).intValue() & 0xb) == 2 && (composerImpl7 = (L.r_2) composer7).G()) {
                        composerImpl7.U();
                    } else {
                        n0_2.i(this.onClick, null, false, null, null, null, null, null, null, MediaCache.stopIcon, composer7, 805306368, 510);
                    }
                    return D3.l_2.a;
                }
        }
    }
}
