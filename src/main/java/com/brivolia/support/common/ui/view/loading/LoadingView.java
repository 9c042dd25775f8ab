/*
 * Loading dialog that cannot be cancelled and builds its layout in the constructor, so its views
 * exist before it is shown and setMessage can write to the TextView at any time. Whenever its
 * window gains or loses focus, it marks that window not focusable.
 */
package com.brivolia.support.common.ui.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.brivolia.support.common.R;

/**
 * Loading dialog based on {@link android.app.Dialog}
 */
public class LoadingView extends Dialog implements View.OnClickListener {

    public static final String TAG = "LoadingDialog";

    public LinearLayout loadingLayout;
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

    public LoadingView(@NonNull Context context) {
        super(context, R.style.LoadingViewTheme);

        this.context = context;
        initView();
    }

    /**
     * Declared final because the constructor calls it, so no subclass can override it and run
     * before its own fields are set.
     */
    public final void initView() {
        setContentView(R.layout.qci_live_loading_dialog_loading);
        // With cancelable set to false, the back key and touches outside do not dismiss the
        // dialog; closing is left to dismissLoading or onClick.
        setCancelable(false);
        if(getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
        }
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        messageView = findViewById(R.id.loading_text);

        // At construction time message has not been set yet, so only StringUtils.isEmpty(null)
        // decides this branch.
        if(!StringUtils.isEmpty(this.message)){
            messageView.setText(this.message);
        }
    }

    public void dismissLoading(){
        dismiss();
    }

    /**
     * messageView was set in the constructor, so this writes straight to the TextView; a null or
     * empty message leaves the current text.
     */
    public void setMessage(String message){
        this.message = message;
        if(!StringUtils.isEmpty(this.message)){
            messageView.setText(this.message);
        }
    }

    @Override
    public void onClick(View v) {
        dismissLoading();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(getWindow() != null) {
            // FLAG_NOT_FOCUSABLE keeps the window from taking key input focus, and it is set again
            // on every focus change.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
