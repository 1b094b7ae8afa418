/*
 * Tells the user that recharge or withdrawal is paused and closes when the acknowledge button is
 * tapped, then notifies an optional listener. pauseType 0 selects the recharge wording and any
 * other value the withdrawal wording; each is formatted with message.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseDialog;

public class RechargeWithdrawPauseDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = RechargeWithdrawPauseDialog.class.getSimpleName();

    private TextView titleView, knowView;

    /**
     * Set while a tap is being debounced. Taps within one second of an accepted one are ignored.
     */
    private boolean clicking;
    private String message;
    private int pauseType;
    private OnPauseConfirmListener listener;

    public RechargeWithdrawPauseDialog(Context context, String message, int pauseType) {
        super(context);
        this.message = message;
        this.pauseType = pauseType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_withdraw_pause_dialog);
        initViews();
        bindContent();
        bindClicks();
    }

    public void initViews() {
        knowView = findViewById(R.id.tv_know);
        titleView = findViewById(R.id.tv_title);
    }

    public void bindContent() {
        // Only 0 means recharge; every other pauseType value shows the withdrawal text.
        if (pauseType == 0)
            titleView.setText(String.format(getContext().getString(R.string.recharge_pause), message));
        else titleView.setText(String.format(getContext().getString(R.string.withdraw_pause), message));

    }

    public void bindClicks() {
        knowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!clicking){
            clicking = true;
            debounceClick(v);
            switch (v.getId()){
                case R.id.tv_know:
                    onKnowClicked();
                    break;
            }
        }
    }

    /**
     * dismiss is called before onConfirm, so the listener runs after the dialog has been asked to
     * close.
     */
    private void onKnowClicked() {
        dismiss();
        if (listener != null) listener.onConfirm();
    }

    private void debounceClick(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clicking = false;
            }
        },1000);
    }

    /**
     * Sets the listener that onKnowClicked calls after each accepted tap on the acknowledge
     * button.
     */
    public void setOnClickListener(OnPauseConfirmListener listener){
        this.listener = listener;
    }

    public interface OnPauseConfirmListener{
        void onConfirm();
    }
}
