package d0

import androidx.compose.ui.graphics.Color

/** Colour constants for the Java code, which cannot read the Color companion's. */
object s_2 {
    /** Black, packed. */
    @JvmField val b: Long = Color.Black.value.toLong()
}
