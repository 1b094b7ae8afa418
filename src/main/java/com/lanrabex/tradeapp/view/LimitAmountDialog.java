/*
 * Shows a withdrawal-limit notice. onCreate inflates the layout, looks up its four texts, fills
 * the limit and used lines from withdrawLimit, usedAmount and currency, and then wires the
 * acknowledge button. A tap on that button dismisses the dialog and then calls the KnowListener. A
 * 1000 ms lock blocks repeat taps. updateTexts reads the three fields only when it is called, and
 * onCreate calls it once.
 */
package com.lanrabex.tradeapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseDialog;

/**
 * 描述：弹出提示 提现限额 的对话框
 */

public class LimitAmountDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = LimitAmountDialog.class.getSimpleName();

    private TextView withdrawLimitText;
    private TextView usedText;
    private TextView leastWithdrawText;
    private TextView knowText;

    private int withdrawLimit;
    private int usedAmount;
    private String currency;
    private KnowListener clickListener;

    /**
     * Raised by onClick on each accepted tap and lowered only by the Runnable that
     * unlockClickAfterDelay posts. Any tap within 1000 ms of an accepted one therefore returns
     * early.
     */
    private boolean clickLocked;

    protected LimitAmountDialog() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.limit_amount_dialog);

        initViews();
        updateTexts();
        setListeners();
    }

    /**
     * Must run after setContentView and before updateTexts and setListeners, which use the four
     * fields it fills.
     */
    public void initViews() {
        withdrawLimitText = findViewById(R.id.tv_withdraw_limit);
        usedText = findViewById(R.id.tv_used);
        leastWithdrawText = findViewById(R.id.tv_least_withdraw);
        knowText = findViewById(R.id.tv_know);
    }

    /**
     * Each format gets "amount currency", e.g. 500 and BTC give "500 BTC". The second text uses
     * the used amount.
     */
    public void updateTexts() {
        withdrawLimitText.setText(String.format(getContext().getString(R.string.withdraw_limit), withdrawLimit + " " + currency));
        usedText.setText(String.format(getContext().getString(R.string.used), usedAmount + " " + currency));
    }

    public void setListeners() {
        knowText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are locked for 1000 ms, so onKnow cannot fire twice from quick taps.
        if (clickLocked) return;
        clickLocked = true;
        unlockClickAfterDelay(v);

        switch (v.getId()) {
            case R.id.tv_know:  // 我知道了
                dismissAndNotify();
                break;
            default:
                break;
        }
    }

    private void dismissAndNotify() {
        // The dialog closes before onKnow runs; with no listener set, it only closes.
        dismiss();
        if (clickListener != null) {
            clickListener.onKnow();
        }
    }

    /**
     * The delay is measured from the accepted tap. The posted Runnable only clears the flag and
     * touches no view, so it is harmless even after the dialog has closed.
     */
    private void unlockClickAfterDelay(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    public interface KnowListener {
        void onKnow();
    }

    /**
     * Same name as View's setter, but it takes a KnowListener. It is read at tap time, so it can
     * be set before or after showing.
     */
    public void setOnClickListener(KnowListener listener) {
        this.clickListener = listener;
    }
}
