/*
 * Shows a prompt dialog whose one wired button, tv_know, closes it and then calls the
 * ConfirmListener given to setOnClickListener. onCreate inflates the layout, then runs initViews,
 * setupContent and setListeners in that order, because setListeners uses the view that initViews
 * looked up. The clickLocked flag is shared between onClick, which raises it, and the Runnable
 * posted 1000 ms later, which lowers it.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseDialog;

/**
 * 提示实名验证的对话框
 */

public class IdentityAuthenticationDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = IdentityAuthenticationDialog.class.getSimpleName();

    private TextView knowText;
    private ConfirmListener clickListener;

    private boolean clickLocked;

    public IdentityAuthenticationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.identity_authentication_dialog);

        initViews();
        setupContent();
        setListeners();
    }

    /**
     * Must run after setContentView; otherwise knowText is not found and setListeners cannot
     * attach the click handler.
     */
    public void initViews() {
        knowText = findViewById(R.id.tv_know);
    }

    public void setupContent() {

    }

    public void setListeners() {
        knowText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After a click, further clicks are ignored for 1000 ms, so onConfirm cannot fire twice
        // from quick taps.
        if (clickLocked) return;
        clickLocked = true;
        unlockClickAfterDelay(v);

        switch (v.getId()) {
            case R.id.tv_know:
                confirmAndDismiss();
                break;
            default:
                break;
        }
    }

    private void confirmAndDismiss() {
        // The dialog is closed before the callback runs. With no listener set, the button only
        // closes the dialog.
        dismiss();
        if (clickListener != null) {
            clickListener.onConfirm();
        }
    }

    private void unlockClickAfterDelay(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Overloads the dialog's listener setter by parameter type. The field is read only at tap
     * time, so it can be set before or after the dialog is shown.
     */
    public void setOnClickListener(ConfirmListener listener) {
        this.clickListener = listener;
    }
}
