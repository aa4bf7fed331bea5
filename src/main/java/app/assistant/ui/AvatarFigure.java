/*
 * Builds the shapes, points, sizes and brushes for a cartoon figure, choosing one of two complete
 * variants from a single flag passed to the constructor. Every field is final and set once there,
 * so a renderer only reads it afterwards. Paths are parsed from SVG-style path strings through
 * AvatarStyle.parsePath. Points and sizes are packed Compose Offset and Size values held as long.
 * The dark variant is laid out around x = 200 and the light one around x = 600, so the two never
 * share coordinates.
 */
package app.assistant.ui;

import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.geometry.SizeKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.Path;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.util.List;

public final class AvatarFigure {

    /**
     * Holds OutlinedElement and StrokeElement instances in list order for the light variant; the
     * dark variant leaves it as an empty list, so loops over it simply do nothing.
     */
    public final List outlineElements;
    /**
     * Set only in the dark variant; it is null when isDark is false, so any reader must check
     * before drawing it.
     */
    public final Path bodyPath;
    public final Path headPath;
    public final Path neckPath;
    public final Path facePath;
    /**
     * Two paths in the dark variant, one in the light variant.
     */
    public final List hairPaths;
    /**
     * A list despite the singular name: one path when dark, empty when light.
     */
    public final List bangPath;
    /**
     * Pairs of a Path with the value AvatarStyle.color gives for a Color; seven entries when dark,
     * one when light.
     */
    public final List facialDetails;
    public final Path nosePath;
    public final List browPaths;
    public final List cheekCenters;
    public final List eyeCenters;
    /**
     * Packed Compose Size with width and height in one long, for example 28 by 34 in the dark
     * variant.
     */
    public final long eyeSize;
    public final List mouthCorners;
    public final List lipCenters;
    /**
     * Same Path-and-color Pair form as facialDetails; two entries when dark, one when light.
     */
    public final List collarStrokes;
    public final Brush skinBrush;
    public final Brush accentBrush;
    public final Brush hairBrush;
    /**
     * Taken directly from AvatarStyle constants rather than passed through AvatarStyle.color like
     * the paired colors.
     */
    public final long highlightColor;
    public final long shadeColor;
    public final List pupilCenters;
    /**
     * Kept equal to the x of faceCenter in both variants: 200 when dark, 600 when light.
     */
    public final float centerX;
    public final float chinY;
    public final float neckWidth;
    public final float neckRadius;
    /**
     * Packed Compose Offset with x and y in one long, for example (200, 250) when dark.
     */
    public final long faceCenter;
    public final long faceSize;

    /**
     * Every field is picked from isDark, and each final field is assigned on both sides of the
     * branches below, as Java requires for finals, so any new field must be set in both.
     */
    public AvatarFigure(boolean isDark) {
        List skinColors;
        List accentColors;
        List hairColors;

        // The brushes come first, each built by AvatarStyle.gradient from a list of color stops.
        if (isDark) {
            skinColors = CollectionsKt.listOf(AvatarStyle.color(AvatarStyle.darkSkinTop), AvatarStyle.color(AvatarStyle.darkSkinBottom));
        } else {
            skinColors = CollectionsKt.listOf(AvatarStyle.color(AvatarStyle.lightSkinTop), AvatarStyle.color(AvatarStyle.lightSkinBottom));
        }
        skinBrush = AvatarStyle.gradient(skinColors);

        if (isDark) {
            accentColors = CollectionsKt.listOf(AvatarStyle.color(AvatarStyle.darkAccentTop), AvatarStyle.color(AvatarStyle.darkAccentBottom));
        } else {
            accentColors = CollectionsKt.listOf(AvatarStyle.color(AvatarStyle.lightAccentTop), AvatarStyle.color(AvatarStyle.lightAccentBottom));
        }
        accentBrush = AvatarStyle.gradient(accentColors);

        // The light hair brush gets three stops (top, middle, bottom) where the dark one gets two.
        if (isDark) {
            hairColors = CollectionsKt.listOf(AvatarStyle.color(AvatarStyle.darkHairTop), AvatarStyle.color(AvatarStyle.darkHairBottom));
        } else {
            hairColors = CollectionsKt.listOf(AvatarStyle.color(AvatarStyle.lightHairTop), AvatarStyle.color(AvatarStyle.lightHairMiddle), AvatarStyle.color(AvatarStyle.lightHairBottom));
        }
        hairBrush = AvatarStyle.gradient(hairColors);

        // Head and neck paths are chosen inline, each centred on its variant's centerX; the dark
        // neck spans x 180 to 220 around 200, the light one 577 to 623 around 600.
        headPath = AvatarStyle.parsePath(isDark
                        ? "M 120 520 C 120 430 150 380 200 380 C 250 380 280 430 280 520 Z"
                        : "M 500 520 C 500 430 535 375 600 375 C 665 375 700 430 700 520 Z");
        neckPath = AvatarStyle.parsePath(isDark
                        ? "M 180 330 L 180 390 Q 200 405 220 390 L 220 330 Z"
                        : "M 577 330 L 577 395 Q 600 410 623 395 L 623 330 Z");

        // Dark variant: every remaining field is set around x = 200.
        if (isDark) {
            faceCenter = OffsetKt.Offset(200f, 250f);
            faceSize = SizeKt.Size(164f, 176f);
            eyeCenters = CollectionsKt.listOf(AvatarStyle.offset(122f, 255f), AvatarStyle.offset(278f, 255f));
            pupilCenters = CollectionsKt.listOf(AvatarStyle.offset(155f, 275f), AvatarStyle.offset(245f, 275f));
            browPaths = CollectionsKt.listOf(AvatarStyle.parsePath("M 150 228 Q 162 218 175 223"), AvatarStyle.parsePath("M 225 223 Q 238 218 250 228"));
            cheekCenters = CollectionsKt.listOf(AvatarStyle.offset(165f, 250f), AvatarStyle.offset(235f, 250f));
            eyeSize = SizeKt.Size(28f, 34f);
            mouthCorners = CollectionsKt.listOf(AvatarStyle.offset(170f, 244f), AvatarStyle.offset(240f, 244f));
            lipCenters = CollectionsKt.listOf(AvatarStyle.offset(162f, 254f), AvatarStyle.offset(232f, 254f));
            nosePath = AvatarStyle.parsePath("M 198 266 Q 202 273 196 276");
            centerX = 200f;
            chinY = 292f;
            neckWidth = 16f;
            neckRadius = 14f;
            highlightColor = AvatarStyle.darkHighlight;
            shadeColor = AvatarStyle.darkShade;
            facePath = AvatarStyle.parsePath("M 115 240 C 115 150 140 110 200 110 C 260 110 285 150 285 240 C 285 280 270 315 250 325 Q 255 280 250 220 C 230 195 170 195 150 220 Q 145 280 150 325 C 130 315 115 280 115 240 Z");
            hairPaths = CollectionsKt.listOf(
                    AvatarStyle.parsePath("M 115 240 C 115 150 140 110 200 110 C 260 110 285 150 285 240 C 280 210 265 185 240 175 C 215 165 185 165 160 175 C 135 185 120 210 115 240 Z"),
                    AvatarStyle.parsePath("M 118 235 C 125 195 150 175 185 175 C 170 185 155 200 148 220 C 142 238 140 255 140 270 C 132 260 122 250 118 235 Z")
            );
            bangPath = CollectionsKt.listOf(AvatarStyle.parsePath("M 140 240 C 145 210 160 195 185 192 C 170 202 158 218 155 240 C 152 258 152 275 155 290 C 148 280 142 260 140 240 Z"));
            // Each entry pairs a stroke path with its color, and the mirrored left and right
            // strokes reuse the same color value.
            facialDetails = CollectionsKt.listOf(
                    new Pair(AvatarStyle.parsePath("M 150 320 Q 160 335 175 340"), AvatarStyle.color(ColorKt.Color(2569871124L))),
                    new Pair(AvatarStyle.parsePath("M 250 320 Q 240 335 225 340"), AvatarStyle.color(ColorKt.Color(2569871124L))),
                    new Pair(AvatarStyle.parsePath("M 160 128 Q 200 118 240 133"), AvatarStyle.color(ColorKt.Color(2155500086L))),
                    new Pair(AvatarStyle.parsePath("M 148 156 Q 175 141 205 145"), AvatarStyle.color(ColorKt.Color(1501188662))),
                    new Pair(AvatarStyle.parsePath("M 245 160 Q 225 143 205 146"), AvatarStyle.color(ColorKt.Color(1501188662))),
                    new Pair(AvatarStyle.parsePath("M 125 255 Q 120 275 125 295"), AvatarStyle.color(ColorKt.Color(2569871124L))),
                    new Pair(AvatarStyle.parsePath("M 275 255 Q 280 275 275 295"), AvatarStyle.color(ColorKt.Color(2569871124L)))
            );
            // Only this branch gives the figure a body path.
            bodyPath = AvatarStyle.parsePath("M 120 520 C 120 480 150 460 200 460 C 250 460 280 480 280 520 Z");
            // Both collar strokes share the endpoints (170, 390) and (230, 390) and pass through
            // (200, 440).
            collarStrokes = CollectionsKt.listOf(
                    new Pair(AvatarStyle.parsePath("M 170 390 L 200 440 L 230 390"), AvatarStyle.color(ColorKt.Color(4288455599L))),
                    new Pair(AvatarStyle.parsePath("M 170 390 L 185 385 L 200 440 L 215 385 L 230 390"), AvatarStyle.color(ColorKt.Color(4293257195L)))
            );
            // An empty list rather than null keeps the field safe to iterate without a check.
            outlineElements = EmptyList.INSTANCE;
        } else {
            // Light variant, laid out around x = 600, with a narrower and taller face than the
            // dark one (148 by 184 against 164 by 176).
            faceCenter = OffsetKt.Offset(600f, 255f);
            faceSize = SizeKt.Size(148f, 184f);
            eyeCenters = CollectionsKt.listOf(AvatarStyle.offset(526f, 260f), AvatarStyle.offset(674f, 260f));
            pupilCenters = CollectionsKt.listOf(AvatarStyle.offset(560f, 280f), AvatarStyle.offset(640f, 280f));
            browPaths = CollectionsKt.listOf(AvatarStyle.parsePath("M 548 234 Q 562 224 578 228"), AvatarStyle.parsePath("M 652 234 Q 638 224 622 228"));
            cheekCenters = CollectionsKt.listOf(AvatarStyle.offset(568f, 254f), AvatarStyle.offset(632f, 254f));
            eyeSize = SizeKt.Size(30f, 36f);
            mouthCorners = CollectionsKt.listOf(AvatarStyle.offset(573f, 247f), AvatarStyle.offset(637f, 247f));
            lipCenters = CollectionsKt.listOf(AvatarStyle.offset(565f, 258f), AvatarStyle.offset(629f, 258f));
            nosePath = AvatarStyle.parsePath("M 598 274 Q 602 281 596 284");
            centerX = 600f;
            chinY = 302f;
            neckWidth = 14f;
            neckRadius = 14f;
            highlightColor = AvatarStyle.lightHighlight;
            shadeColor = AvatarStyle.lightShade;
            facePath = AvatarStyle.parsePath("M 526 200 C 526 158 552 132 600 132 C 648 132 674 158 674 200 C 674 212 671 223 666 210 L 534 210 C 529 223 526 212 526 200 Z");
            hairPaths = CollectionsKt.listOf(AvatarStyle.parsePath("M 532 195 C 530 158 555 135 600 135 C 645 135 670 158 668 195 C 670 208 666 220 660 228 L 540 228 C 534 220 530 208 532 195 Z"));
            // No bang here; the empty list stands in for null as with outlineElements in the dark
            // branch.
            bangPath = EmptyList.INSTANCE;
            facialDetails = CollectionsKt.listOf(new Pair(AvatarStyle.parsePath("M 540 182 Q 565 168 600 168 Q 635 168 660 182"), AvatarStyle.color(ColorKt.Color(1930039066))));
            // Left null, unlike the list fields, which receive empty lists when a variant has
            // nothing.
            bodyPath = null;
            collarStrokes = CollectionsKt.listOf(new Pair(AvatarStyle.parsePath("M 580 385 L 600 400 L 620 385"), AvatarStyle.color(ColorKt.Color(4294047225L))));
            // Seven elements kept in list order; each OutlinedElement gets a path, a Color, a
            // nullable AvatarStyle.color value and a float, and the two entries passing null pair
            // it with 0f while the others use 1.5f.
            outlineElements = CollectionsKt.listOf(
                    new OutlinedElement(
                            AvatarStyle.parsePath("M 570 390 L 600 430 L 630 390"),
                            ColorKt.Color(4294967295L),
                            AvatarStyle.color(ColorKt.Color(4293060848L)),
                            1.5f
                    ),
                    new OutlinedElement(AvatarStyle.parsePath("M 565 395 L 595 435 L 600 430 L 575 390 Z"), ColorKt.Color(4279902252L), null, 0f),
                    new OutlinedElement(AvatarStyle.parsePath("M 635 395 L 605 435 L 600 430 L 625 390 Z"), ColorKt.Color(4279902252L), null, 0f),
                    new StrokeElement(AvatarStyle.parsePath("M 565 395 L 550 520"), ColorKt.Color(4283061608L), 2f),
                    new StrokeElement(AvatarStyle.parsePath("M 635 395 L 650 520"), ColorKt.Color(4283061608L), 2f),
                    new OutlinedElement(
                            AvatarStyle.parsePath("M 600 398 L 592 410 L 600 460 L 608 410 Z"),
                            ColorKt.Color(4282865001L),
                            AvatarStyle.color(ColorKt.Color(2573497483L)),
                            1.5f
                    ),
                    new StrokeElement(AvatarStyle.parsePath("M 592 410 Q 600 415 608 410"), ColorKt.Color(4281549141L), 1.5f)
            );
        }
    }
}
