/*
 * Each of the six boxes gets its own DigitTextWatcher, which after every edit calls onInputChanged
 * with that box. onInputChanged checks isAllFilled: while any box is empty, a box that has just
 * gained text passes focus to the next one through setFocus. Once every box holds text, the six
 * texts are joined in order and passed to the OnCodeCompleteListener.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.utils.ToastUtils;

/**
 * Six single-character boxes for a verification code. Every digit typed advances focus until all six
 * hold text, and then the code is reported.
 */
public class CodeVerifyView extends LinearLayout {
    private OnCodeCompleteListener listener;
    private Context context;

    private EditText codeEdit1;
    private EditText codeEdit2;
    private EditText codeEdit3;
    private EditText codeEdit4;
    private EditText codeEdit5;
    private EditText codeEdit6;

    public CodeVerifyView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public CodeVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public CodeVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then added as this layout's single child.
        View layout = LayoutInflater.from(context).inflate(R.layout.code_verify_layout, null);
        codeEdit1 = layout.findViewById(R.id.et_number1);
        codeEdit2 = layout.findViewById(R.id.et_number2);
        codeEdit3 = layout.findViewById(R.id.et_number3);
        codeEdit4 = layout.findViewById(R.id.et_number4);
        codeEdit5 = layout.findViewById(R.id.et_number5);
        codeEdit6 = layout.findViewById(R.id.et_number6);
        addView(layout);

        addListeners();
    }

    private void addListeners() {
        codeEdit1.addTextChangedListener(new DigitTextWatcher(codeEdit1));
        codeEdit2.addTextChangedListener(new DigitTextWatcher(codeEdit2));
        codeEdit3.addTextChangedListener(new DigitTextWatcher(codeEdit3));
        codeEdit4.addTextChangedListener(new DigitTextWatcher(codeEdit4));
        codeEdit5.addTextChangedListener(new DigitTextWatcher(codeEdit5));
        codeEdit6.addTextChangedListener(new DigitTextWatcher(codeEdit6));
    }

    /**
     * Bound to one box, so afterTextChanged can tell onInputChanged which box was edited.
     */
    public class DigitTextWatcher implements TextWatcher {
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;
        private EditText editText;
        private final int maxLength = 10;

        public DigitTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            onInputChanged(editText);
        }
    }

    /**
     * Runs after any edit. A digit moves focus forward; a deletion leaves focus in the cleared box.
     * While all six are filled, each further edit reports the code again.
     */
    private void onInputChanged(View view) {
        if (!isAllFilled()) {
            // A box just emptied by a deletion has length 0, so focus does not move.
            if (((EditText) view).length() > 0) {
                setFocus(view);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            // Joins box 1 to box 6 in order; boxes holding 4, 8, 1, 5, 9, 2 give "481592".
            sb.append(codeEdit1.getText()).append(codeEdit2.getText()).append(codeEdit3.getText())
                .append(codeEdit4.getText()).append(codeEdit5.getText()).append(codeEdit6.getText());

            // Without a listener a complete code is simply dropped.
            if (listener != null) {
                listener.onCodeComplete(sb.toString());
            }
        }
    }

    /**
     * Any text counts as filled; only emptiness is checked.
     */
    private boolean isAllFilled() {
        return codeEdit1.getText().length() > 0 && codeEdit2.getText().length() > 0 &&
                codeEdit3.getText().length() > 0 && codeEdit4.getText().length() > 0 &&
                codeEdit5.getText().length() > 0 && codeEdit6.getText().length() > 0;
    }

    /**
     * Each box hands focus to the next one in order.
     */
    private void setFocus(View view) {
        switch (view.getId()) {
            case R.id.et_number1:
                codeEdit2.requestFocus();
                break;
            case R.id.et_number2:
                codeEdit3.requestFocus();
                break;
            case R.id.et_number3:
                codeEdit4.requestFocus();
                break;
            case R.id.et_number4:
                codeEdit5.requestFocus();
                break;
            case R.id.et_number5:
                codeEdit6.requestFocus();
                break;
            // Box 6 has no next box; editing it while an earlier box is empty, for example after
            // box 3 was cleared, shows the code_illegal toast for 500 instead.
            case R.id.et_number6:
                ToastUtils.show(context, R.string.code_illegal, 500);
                break;
            default:
                break;
        }
    }

    public interface OnCodeCompleteListener {
        void onCodeComplete(String code);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type and only stores the code
     * listener.
     */
    public void setOnClickListener(OnCodeCompleteListener listener) {
        this.listener = listener;
    }
}
