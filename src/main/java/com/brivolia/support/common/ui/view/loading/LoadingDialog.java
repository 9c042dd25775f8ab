/*
 * Full-screen loading dialog that inflates its layout in onCreate and shows an optional message.
 * The message is kept in a field so that setMessage works both before and after the first show:
 * onCreate applies the stored text, and later calls write to the TextView directly. show lets
 * super.show build the views before it changes the window.
 */
package com.brivolia.support.common.ui.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.brivolia.support.common.R;

public class LoadingDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "LoadingDialog";

    public LinearLayout loadingLayout;
    /**
     * Written by setMessage and read in onCreate; a null or empty value leaves the layout's own
     * text in place.
     */
    public String message;
    public TextView messageView;
    public Context context;

    public Context getHostContext(){
        return  this.context;
    }
    /**
     * 回调接口
     */
    public interface OnResultListener {
        void onResult(int result, String inputText);
    }

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogTheme);
        this.context = context;
    }

    public void dismissIfShowing(){
        if(isShowing()) {
            dismiss();
        }
    }

    public void setMessage(String message){
        // Before the first show the view does not exist yet, and onCreate applies the message.
        this.message = message;
        if(messageView != null && !StringUtils.isEmpty(this.message)){
            messageView.setText(this.message);
        }
    }

    @Override
    public void onClick(View v) {
        dismissIfShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qci_live_loading_dialog_loading);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        messageView = findViewById(R.id.loading_text);

        // The text is set only when StringUtils.isEmpty returns false; otherwise the layout's own
        // text stays.
        if(!StringUtils.isEmpty(this.message)){
            messageView.setText(this.message);
        }
    }


    @Override
    public void show() {
        // super.show has to run first, because it triggers onCreate on the first show, so the
        // window attributes are set on a dialog that already has its content.
        super.show();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // MATCH_PARENT in both directions, together with the decor padding set to 0 below, makes
        // the dialog fill the whole window area.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0,0,0,0);

        getWindow().setWindowAnimations(R.style.LoadingDialogTheme);

        // The changed width and height are applied only when the attributes are passed back here.
        getWindow().setAttributes(layoutParams);
    }
}
