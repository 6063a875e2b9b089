/*
 * A Dialog with an optional title, a message and OK/cancel buttons that reports its outcome
 * through one listener together with the caller's bundle. The public constructors all feed the
 * private one, which sets the title to null and cancelable to true unless they are given. Views
 * are filled in onCreate, so resetOkText and resetCancelText must be called before the dialog
 * first shows. Every close path goes through onResult, which skips a null listener.
 */
package com.lorroren.ma.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorroren.ma.R;
import com.lorroren.ma.utils.StringUtils;

/**
 * 提示对话框：标题（可选）、内容、确定和取消按钮。
 * 点确定回调onResult(true, bundle)；点取消或（可取消时）按返回键回调onResult(false, bundle)。
 */
public class MAAlertDialog extends Dialog {

    public interface AlertDialogListener {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final String title;
    private final String msg;
    private final Bundle bundle;
    private final boolean showCancel;
    private final AlertDialogListener listener;
    private String okText;
    private String cancelText;

    /**
     * @param showCancel 是否显示取消按钮
     */
    public MAAlertDialog(Context context, int msgId, Bundle bundle, boolean showCancel, AlertDialogListener listener) {
        // Resolves msgId at construction; this overload shows no title and leaves back-key
        // cancelling on.
        this(context, null, context.getString(msgId), bundle, showCancel, true, listener);
    }

    public MAAlertDialog(Context context, String msg, Bundle bundle, boolean showCancel, AlertDialogListener listener) {
        this(context, null, msg, bundle, showCancel, true, listener);
    }

    /**
     * @param showCancel 是否显示取消按钮
     * @param cancelable 是否可以按返回键关闭；为false时只能点按钮关闭
     */
    public MAAlertDialog(Context context, String msg, Bundle bundle, boolean showCancel, boolean cancelable,
                         AlertDialogListener listener) {
        this(context, null, msg, bundle, showCancel, cancelable, listener);
    }

    public MAAlertDialog(Context context, int titleId, int msgId, Bundle bundle, boolean showCancel, boolean cancelable,
                         AlertDialogListener listener) {
        this(context, context.getString(titleId), context.getString(msgId), bundle, showCancel, cancelable, listener);
    }

    private MAAlertDialog(Context context, String title, String msg, Bundle bundle, boolean showCancel,
                          boolean cancelable, AlertDialogListener listener) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.bundle = bundle;
        this.showCancel = showCancel;
        this.listener = listener;
        // Back-key cancelling follows cancelable, while touches outside never cancel; a cancel
        // reports false through the listener below.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onResult(false);
            }
        });
    }

    /**
     * 修改确定按钮的文字
     */
    public MAAlertDialog resetOkText(String text) {
        this.okText = text;
        return this;
    }

    /**
     * 修改取消按钮的文字
     */
    public MAAlertDialog resetCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_ma_alert_dialog);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = (TextView) findViewById(R.id.ma_dialog_title);
        // A null or blank title leaves the title view at whatever visibility the layout gives it.
        if (StringUtils.isNotBlank(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.ma_dialog_message)).setText(msg);

        Button btnOk = (Button) findViewById(R.id.ma_dialog_ok);
        // A null okText keeps the layout's button text.
        if (okText != null) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so each button press yields exactly
                // one callback.
                dismiss();
                onResult(true);
            }
        });

        Button btnCancel = (Button) findViewById(R.id.ma_dialog_cancel);
        if (showCancel) {
            if (cancelText != null) {
                btnCancel.setText(cancelText);
            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onResult(false);
                }
            });
        } else {
            // Without a cancel button the button divider is hidden too, leaving OK alone.
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.ma_dialog_button_divider).setVisibility(View.GONE);
        }
    }

    /**
     * The bundle passed back is the one given to the constructor.
     */
    private void onResult(boolean confirmed) {
        if (listener != null) {
            listener.onResult(confirmed, bundle);
        }
    }
}
