/*
 * Shows LoadingDialog and LoadingView over a resumed Robolectric activity and checks their window
 * setup, their message text and the ways each can be closed. Both act as dialogs, with a window,
 * show() and isShowing().
 */
package com.brivolia.support.common.ui.view.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivolia.support.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    private AppCompatActivity activity;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void loadingDialogCoversTheScreenWithItsMessageAndAClickClosesIt() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在保存");
        dialog.show();

        shadowOf(Looper.getMainLooper()).idle();
        // What the window manager holds, not the dialog's own copy.
        View decor = dialog.getWindow().getDecorView();
        WindowManager.LayoutParams params = decor.getViewRootImpl().mWindowAttributes;
        // Both dimensions are MATCH_PARENT in the attached window, so the dialog covers the whole
        // screen rather than wrapping its content.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The four decor paddings sum to zero, so the dialog theme leaves no inset frame around
        // the content.
        assertEquals(0, decor.getPaddingLeft() + decor.getPaddingTop() + decor.getPaddingRight() + decor.getPaddingBottom());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("正在保存", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());

        // onClick does not look at its view, so null is enough to close the dialog.
        dialog.onClick(null);
        assertFalse(dialog.isShowing());

        // A message set after dismissal shows on the next show(), so one dialog can be reused.
        dialog.setMessage("已保存");
        dialog.show();
        assertEquals("已保存", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
    }

    @Test
    public void withNoMessageTheLayoutsOwnWordStays() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        // Without setMessage, the text keeps what the layout declares.
        assertEquals("加载中…", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
        dialog.dismissIfShowing();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingViewIsCentredAndOnlyDismissLoadingOrAClickCloseIt() {
        LoadingView loading = new LoadingView(activity);
        loading.setMessage("正在保存");
        // The text is in place before show(), so the content view is set when the view is
        // constructed.
        assertEquals("正在保存", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
        assertEquals(Gravity.CENTER, loading.getWindow().getAttributes().gravity);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_layout).getVisibility());
        loading.show();
        // Back leaves it showing; only dismissLoading or a click closes it.
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        loading.dismissLoading();
        assertFalse(loading.isShowing());

        loading.show();
        loading.onClick(null);
        assertFalse(loading.isShowing());
    }
}
