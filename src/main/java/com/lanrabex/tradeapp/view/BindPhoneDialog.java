/*
 * A one-button dialog that closes itself when confirm is tapped and then calls OnConfirmListener.
 * Repeat taps are ignored for one second.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseDialog;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {


    private final static String TAG = BindPhoneDialog.class.getSimpleName();
    private TextView confirmView;//确定
    private boolean clickLocked;//防重复点击
    private OnConfirmListener confirmListener;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView looks up the confirm button.
        setContentView(R.layout.bind_phone_dialog);
        initView();
        afterInit();
        bindListeners();
    }

    public void initView(){
        confirmView = findViewById(R.id.tv_ok);
    }

    public void afterInit(){

    }

    /**
     * 添加监听
     */
    public void bindListeners(){
        confirmView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(clickLocked){//防止重复点击
            return;
        }
        clickLocked = true;
        disableClickTemporarily(v);
        switch(v.getId()){
            case R.id.tv_ok:
                confirm();
                break;
        }
    }

    private void confirm() {
        // The dialog is dismissed before the callback runs, so the listener acts after it has
        // closed.
        dismiss();
        if(confirmListener != null){
            confirmListener.onConfirm();
        }
    }

    private void disableClickTemporarily(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        },1000);
    }

    /**
     * This overloads the click-listener setter by parameter type to register the confirm callback.
     */
    public void setOnClickListener(OnConfirmListener listener){
        confirmListener = listener;
    }
    public interface OnConfirmListener{
        void onConfirm();
    }
}
