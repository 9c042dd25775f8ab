/*
 * Decides at launch whether the user has accepted the privacy terms and routes to the main screen
 * accordingly. onCreate reads the IS_AGREE flag from PreferenceStore; when it is unset,
 * showAgreementDialog builds a consent text whose two linked titles open web pages, and the
 * confirm button stores the flag and goes through onAgreed to startMainDelayed. When the flag is
 * already set, startMainDelayed runs directly. Each delayed navigation keeps its Timer in the
 * shared timer field so onDestroy can cancel it.
 */
package com.seltano.taihe.calendar.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltano.taihe.calendar.R;

import listener.LinkClickListener;

import span.ColoredText;
import span.TextStyle;

import java.util.Timer;
import java.util.TimerTask;

import storage.PreferenceStore;

import web.WebPageLauncher;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Holds the most recently created Timer; each delayed start replaces it, so onDestroy cancels
     * only the last one scheduled.
     */
    private Timer timer;

    /**
     * Opens SplashActivity after 2000 ms from the Timer's background thread and finishes this
     * activity so Back does not return here.
     */
    public final void startSplashDelayed() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, SplashActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 2000);
    }

    /**
     * Same pattern as startSplashDelayed but targets MainActivity with a shorter 800 ms delay;
     * called both on a returning launch and right after consent.
     */
    public final void startMainDelayed() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 800);
    }


    private void openPrivacyPolicy(View view) {
        WebPageLauncher.open(WelcomeActivity.this, "https://h5.app-host.example/h5/docs/private_policy.html", "隐私政策");
    }

    private void openUserAgreement(View view) {
        WebPageLauncher.open(WelcomeActivity.this, "https://h5.app-host.example/h5/docs/user_agreement.html", "用户协议");
    }

    public final void showAgreementDialog() {
        AlertDialog dialog = new AlertDialog.Builder(WelcomeActivity.this)
                .setView(R.layout.dialog_main_agree)
                .create();
        // Tapping outside must not close the dialog, because leaving it without a choice would
        // neither navigate nor finish.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Looked up after show(), which installs the setView layout into the window; before that
        // these lookups would find no views and return null.
        Window window = dialog.getWindow();
        TextView tvContent = window.findViewById(R.id.tvContent);
        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        TextView btnSure = window.findViewById(R.id.btn_sure);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Six segments, all at size 14; only the two bracketed titles are bold, use textRedColor
        // and carry a LinkClickListener tied to tvContent that calls openPrivacyPolicy or
        // openUserAgreement.
        stringBuilder.append(new ColoredText("感谢您信任并且使用示例日历！\n", 14, getResources().getColor(R.color.blackTrans)))
                .append(new ColoredText("我们非常重视您的隐私和个人信息保护。在您使用示例日历提供服务前，请必然认真阅读", 14, getResources().getColor(R.color.blackTrans)))
                .append(new ColoredText("《隐私政策》", 14, getResources().getColor(R.color.textRedColor)).setStyle(TextStyle.BOLD).setClickListener(tvContent, new LinkClickListener(WelcomeActivity.this, this::openPrivacyPolicy)))
                .append(new ColoredText("和", 14, getResources().getColor(R.color.blackTrans)))
                .append(new ColoredText("《用户协议》", 14, getResources().getColor(R.color.textRedColor)).setStyle(TextStyle.BOLD).setClickListener(tvContent, new LinkClickListener(WelcomeActivity.this, this::openUserAgreement)))
                .append(new ColoredText(" 所有条款及内容。尤其是：我们对您账户个人信息的保护、保存、使用、对外提供、收集等规则条款，以及您的用户权利等条款。", 14, getResources().getColor(R.color.blackTrans)));
        tvContent.setText(stringBuilder);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so IS_AGREE stays false and the dialog appears again
                // on the next launch.
                dialog.dismiss();
                WelcomeActivity.this.finish();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before navigating so later launches skip the dialog and go straight to
                // startMainDelayed.
                PreferenceStore.putBoolean("IS_AGREE", true);
                WelcomeActivity.onAgreed(WelcomeActivity.this);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Transparent status bar with the layout drawn behind it
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        // The requestWindowFeature call above must stay before this line, because window features
        // cannot be requested once content has been added.
        setContentView(R.layout.activity_wel);

        // Defaults to false, so a first launch with nothing stored shows the consent dialog.
        boolean isAgree = PreferenceStore.getBoolean("IS_AGREE", false);
        if (!isAgree) {
            showAgreementDialog();
        } else {
            startMainDelayed();
        }
    }

    /**
     * Static entry used by the confirm button; it only forwards to startMainDelayed on the given
     * activity.
     */
    public static void onAgreed(WelcomeActivity welcomeActivity) {
        welcomeActivity.startMainDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer's thread; a task that has not run yet opens no screen for a closed one.
        if (timer != null) {
            timer.cancel();
        }
    }
}
