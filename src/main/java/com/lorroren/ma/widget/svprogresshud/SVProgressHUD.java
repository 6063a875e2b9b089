/*
 * Centred dialog shown in three modes: spinner, spinner with text, or icon with text that
 * dismisses itself. Every public call goes through runOnMain, which runs at once on the main
 * thread and posts to a main-looper Handler otherwise. showHud creates the Dialog lazily on first
 * use and then reuses it. It reconfigures the views for the requested mode and cancels any pending
 * auto-dismiss, so a later call replaces the earlier state.
 */
package com.lorroren.ma.widget.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorroren.ma.R;

/**
 * 页面中间的加载提示：转圈（可带文字），或成功、失败的提示（显示一会后自动消失）。
 * 可以在任意线程调用，界面操作都切换到主线程执行。
 */
public class SVProgressHUD {

    /**
     * 成功、失败提示的显示时间
     */
    private static final long DISMISS_DELAY = 1500;

    private final Context context;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread created this
     * object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first show; after that, the same dialog and its views are reused.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView statusView;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Makes dismissing with nothing on screen, e.g. after an auto-dismiss, a no-op.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * 只显示转圈
     */
    public void show() {
        // An iconRes of 0 means no icon.
        showHud(true, 0, null, false);
    }

    /**
     * 转圈并显示文字
     */
    public void showWithStatus(String status) {
        showHud(true, 0, status, false);
    }

    public void showSuccessWithStatus(String status) {
        showHud(false, R.drawable.ma_hud_success, status, true);
    }

    public void showErrorWithStatus(String status) {
        showHud(false, R.drawable.ma_hud_error, status, true);
    }

    public void dismiss() {
        runOnMain(dismissRunnable);
    }

    private void showHud(final boolean loading, final int iconRes, final String status, final boolean autoDismiss) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Requests for an activity that is already finishing are dropped.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                ensureDialog();
                // Cancels an earlier success or error timeout so it cannot close this newer state,
                // e.g. a spinner shown 1 s after an error.
                handler.removeCallbacks(dismissRunnable);
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                statusView.setText(status);
                // Only null hides the label; an empty string leaves an empty label visible.
                statusView.setVisibility(status == null ? View.GONE : View.VISIBLE);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                if (autoDismiss) {
                    // Success and error close after 1.5 seconds unless another show call comes
                    // first.
                    handler.postDelayed(dismissRunnable, DISMISS_DELAY);
                }
            }
        });
    }

    private void ensureDialog() {
        if (dialog != null) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.widget_svprogresshud);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressBar = (ProgressBar) dialog.findViewById(R.id.ma_hud_progress);
        iconView = (ImageView) dialog.findViewById(R.id.ma_hud_icon);
        statusView = (TextView) dialog.findViewById(R.id.ma_hud_status);
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs synchronously, so the dialog is updated before the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
