/*
 * Wraps a View.OnClickListener as a ClickableSpan, so a stretch of text can take taps while
 * keeping its own drawing.
 */
package listener;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable span that hands the tapped view to its listener.
 */
public class LinkClickListener extends ClickableSpan {

    public final View.OnClickListener listener;

    public LinkClickListener(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener receives the tapped TextView, not the span, and a null listener fails here
        // on the first tap.
        listener.onClick(widget);
    }

    /**
     * No underline, and super is not called: it would repaint the text in the theme's link colour
     * over the colour that the text was given.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
