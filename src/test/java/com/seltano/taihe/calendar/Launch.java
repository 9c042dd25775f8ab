/*
 * Runs the app's real start-up in Robolectric and dumps what appears. start() resolves and
 * launches the manifest's launcher activity. launch() idles the main looper so that posted work,
 * such as showing a dialog, completes. It then walks every window the window manager holds,
 * printing texts through printTexts and saving one PNG per window. WelcomeActivityTest reuses
 * start(), so its tests begin where a phone would.
 */
package com.seltano.taihe.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric doing the phone's part: finds the launcher activity through
 * the manifest's MAIN/LAUNCHER intent, starts it, prints the texts that each window shows and
 * writes a PNG of each window into target/screens/. Run by `mvn -q test -Dtest=Launch`; surefire's
 * default name patterns leave it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** Starts the activity that the manifest names for MAIN/LAUNCHER, as the phone does. */
    public static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first match wins; with no launcher entry, get(0) throws IndexOutOfBoundsException.
        String launcher = context.getPackageManager().queryIntentActivities(intent, 0)
                .get(0).activityInfo.name;
        // The explicit component lets buildActivity pair the class with the same MAIN/LAUNCHER
        // intent.
        intent.setClassName(context, launcher);
        return Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void launch() throws Exception {
        start();
        shadowOf(Looper.getMainLooper()).idle();

        File screens = new File("target/screens");
        screens.mkdirs();
        int window = 0;
        // Each root is one window's top view: the activity's and any dialog's that is showing.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            window++;
            System.out.println("== window " + window + ": " + root.getContext().getClass().getSimpleName());
            printTexts(root);
            // The window must already be laid out, because a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes this draw real pixels into the bitmap.
            root.draw(new Canvas(bitmap));
            File png = new File(screens, "window" + window + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   " + png);
        }
    }

    private static void printTexts(View view) {
        // GONE and INVISIBLE views are skipped along with their whole subtree, so only text a user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
