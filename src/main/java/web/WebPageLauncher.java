/*
 * Sends a VIEW intent for the URL wrapped in a chooser, so the user picks each time which app
 * opens the page.
 */
package web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a page in the phone's browser; the title heads the chooser.
 */
public class WebPageLauncher {

    public static void open(Context context, String url, String title) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(Intent.createChooser(view, title));
    }
}
