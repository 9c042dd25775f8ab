/*
 * Names the Typeface style constants that ColoredText.setStyle hands to StyleSpan.
 */
package span;

import android.graphics.Typeface;

public enum TextStyle {
    BOLD(Typeface.BOLD);

    public final int style;

    TextStyle(int style) {
        this.style = style;
    }
}
