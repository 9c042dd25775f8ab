/*
 * Builds styled text for a TextView. The constructor spans size and colour over the whole string,
 * and the chainable setters add bold or a tap target over that same range.
 */
package span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import listener.LinkClickListener;

/**
 * Text of one size (sp) and one colour; style and link are spanned over the whole text too.
 */
public class ColoredText extends SpannableString {

    public ColoredText(String text, int size, int color) {
        super(text);
        // true makes the size density-independent, so a size of 14 is drawn at 14 times the screen
        // density in pixels.
        setSpan(new AbsoluteSizeSpan(size, true), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSpan(new ForegroundColorSpan(color), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public ColoredText setStyle(TextStyle style) {
        setSpan(new StyleSpan(style.style), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * The TextView gets a LinkMovementMethod, without which a tap never reaches the link.
     */
    public ColoredText setClickListener(TextView textView, LinkClickListener listener) {
        // The span covers the whole text, so a tap anywhere in this piece reaches the listener.
        setSpan(listener, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
