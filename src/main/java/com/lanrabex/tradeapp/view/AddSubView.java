/*
 * A compound view with a minus button, a number box and a plus button. The buttons step the value
 * with BigDecimal, and the edit box is cleaned by NumberTextWatcher. The watcher limits the
 * fraction to decimalPlaces digits, puts 0 before a lone "." and collapses leading zeros. Each
 * text change calls OnValueChangedListener, except one change after setNumberWithNotify(...,
 * false). The three children share one 200 ms click lock.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.utils.DensityUtils;
import com.lanrabex.tradeapp.utils.ScreenUtils;

import java.math.BigDecimal;

/**
 * 加减操作组件
 */
public class AddSubView extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = AddSubView.class.getSimpleName();

    private TextView subtractTextView;//减
    private EditText numberEditText;//数字编辑框
    private TextView addTextView;//加
    private Context context;
    /**
     * changeByStep compares this against TYPE_CLASS_NUMBER and TYPE_NUMBER_FLAG_DECIMAL to choose
     * whole-number or decimal stepping. With any other value, plus and minus leave the text as it
     * is.
     */
    private int inputType = InputType.TYPE_CLASS_NUMBER;
    /**
     * Starts at 0 until setDecimal is called. The watcher trims the fraction to this many digits,
     * and changeByStep uses it as the step exponent when the text has no fraction.
     */
    private int decimalPlaces;//小数位
    private OnValueChangedListener valueListener;
    /**
     * Set on any tap and cleared 200 ms later on the tapped view's message queue. Minus, plus and
     * the edit box share it, so a tap on one blocks the others for that time.
     */
    private boolean clickLocked;//防重复点击
    //是否通知值改变
    private boolean notifyEnabled = true;

    public AddSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // When the attribute is absent the default InputType.TYPE_CLASS_NUMBER makes the view step
        // in whole numbers unless told otherwise.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddSubView);
        inputType = typedArray.getInt(R.styleable.AddSubView_addSubInputType, InputType.TYPE_CLASS_NUMBER);
        typedArray.recycle();
        initView();
    }

    public AddSubView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.add_sub_layout, null);
        subtractTextView = layout.findViewById(R.id.tv_subtract);
        numberEditText = layout.findViewById(R.id.et_number);
        //数字输入框
        numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER | inputType);
        numberEditText.clearFocus();
        addTextView = layout.findViewById(R.id.tv_add);
        addView(layout);
        adjustWidth();
        //设置监听
        bindListeners();
    }

    private void adjustWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) numberEditText.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(context);
        // Half the screen width minus a fixed margin. For example, on a 1080 px screen where
        // dp2px(91f) returns 273, the box is 540 - 273 = 267 px wide.
        params.width = ((width / 2) - DensityUtils.dp2px(91f));
        numberEditText.setLayoutParams(params);
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        subtractTextView.setOnClickListener(this);
        NumberTextWatcher numberTextWatcher = new NumberTextWatcher();
        numberEditText.addTextChangedListener(numberTextWatcher);
        numberEditText.setOnClickListener(this);
        addTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        disableClickTemporarily(v);
        switch (v.getId()) {
            case R.id.tv_subtract:
                // changeByStep calls setText, which notifies the listener through afterTextChanged.
                changeByStep(-1);
                break;
            case R.id.et_number:
                // A tap on the box just gives it focus so the user can type.
                numberEditText.setFocusable(true);
                numberEditText.requestFocus();
                break;
            case R.id.tv_add:
                changeByStep(1);
                break;
        }
    }

    private void disableClickTemporarily(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 200);
    }

    /**
     * Each setText call made here passes through the watcher again, so one correction leads to a
     * second round of checks and a second afterTextChanged.
     */
    public class NumberTextWatcher implements TextWatcher{
        private final int maxLength = 10;
        private int selectionStart;
        private int selectionEnd;
        private CharSequence previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //只保留小数点后decimalPlaces位小数
            if(s.toString().contains(".") && s.length()-1-s.toString().indexOf(".")>decimalPlaces){
                s = s.toString().subSequence(0, s.toString().indexOf(".")+decimalPlaces+1);
                numberEditText.setText(s);
                numberEditText.setSelection(s.length());
            }
            //只输入"."时在前面补0
            if(s.toString().trim().substring(0).equals(".")){
                s = "0"+s;
                numberEditText.setText(s);
                numberEditText.setSelection(2);
            }
            //以0开头且后面不是小数点时只保留0
            if(s.toString().startsWith("0")&&s.toString().trim().length()>1&&!s.toString().substring(1,2).equals(".")){
                numberEditText.setText(s.subSequence(0,1));
                numberEditText.setSelection(1);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = numberEditText.getSelectionStart();
            selectionEnd = numberEditText.getSelectionEnd();
            //触发通知
            if (notifyEnabled) {
                if(valueListener != null) {
                    valueListener.onValueChanged();
                }
            } else {
                notifyEnabled = true;
            }
        }
    }

    /**
     * 设置小数位
     *
     * @param decimal
     */
    public void setDecimal(int decimal) {
        // Only later edits and steps use the new count; text already in the box is not trimmed
        // again.
        decimalPlaces = decimal;
    }

    /**
     * 获取组件数字
     *
     * @return
     */
    public String getNumber() {
        String text = numberEditText.getText().toString();
        if (text == null || text.length() == 0) {
            text = "0";
        }
        return text;
    }

    /**
     * 设置组件数字且通知改变
     * @param number
     */
    public void setNumber(String number) {
        // The listener is notified through afterTextChanged unless a silent update is still
        // pending.
        numberEditText.setText(number);
        numberEditText.setSelection(numberEditText.getText().length());
        //播放动画
        playScaleAnimation();
    }

    //播放组件缩放动画
    private void playScaleAnimation() {
        //设置动画
        AnimationSet animationSet = new AnimationSet(true);
        // Scales the box from 1.0 to 1.2 around its centre over 150 ms. Fill-after is off, so it
        // returns to normal size when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.2f,1.0f,1.2f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillBefore(false);
        animationSet.setFillAfter(false);
        animationSet.setFillEnabled(true);
        animationSet.setDuration(150);
        numberEditText.startAnimation(animationSet);
    }
    /**
     * 设置组件数字，可选择是否通知改变
     * @param number
     * @param notify
     */
    public void setNumberWithNotify(String number, boolean notify) {
        // Set before setText so the watcher sees it during this change.
        notifyEnabled = notify;
        numberEditText.setText(number);
        numberEditText.setSelection(numberEditText.getText().length());
    }

    /**
     * 设置组件的提示语
     *
     * @param hintText
     */
    public void setHintText(String hintText) {
        numberEditText.setHint(hintText);
    }

    /**
     * 设置输入框类型
     *
     * @param type
     */
    public void setInputType(int type) {
        inputType = type;
        // Unlike initView, the type is applied exactly as given. The stored value also switches
        // the stepping mode in changeByStep.
        numberEditText.setInputType(type);
    }

    /**
     * @param step 步进方向（整数类型加减1，小数类型加减最小一位小数）
     */
    @SuppressWarnings("all")
    private void changeByStep(int step) {
        String text = numberEditText.getText().toString();
        if (text == null || text.length() == 0) {
            text = "0";
        }
        BigDecimal number = new BigDecimal(text);
        // At zero or below, minus only writes the same text back. From a positive value one step
        // can reach zero but never less, so the count stops at zero.
        if (number.compareTo(BigDecimal.ZERO) <= 0 && step <0) {
            numberEditText.setText(text);
        } else {
            if(InputType.TYPE_CLASS_NUMBER == inputType){
                // Whole-number mode adds step to the integer value, for example "4" with plus
                // gives "5".
                Integer intNumber = Integer.parseInt(text);
                intNumber = intNumber + step;
                numberEditText.setText(String.valueOf(intNumber));
            } else if(InputType.TYPE_NUMBER_FLAG_DECIMAL == inputType){
                // The step is one unit of the last fraction digit present. For example, "1.25"
                // with plus adds 1 / 10^2 and gives "1.26". "3" with decimalPlaces 2 and minus
                // gives 3 - 0.01 = "2.99".
                int decimal = decimalPlaces;
                String str[] = text.split("\\.");
                if(str!=null&&str.length>1){
                    char[] decs = str[1].toCharArray();
                    decimal = decs.length;
                }
                BigDecimal bigDecimal = number.add(new BigDecimal(step).divide(new BigDecimal(10).pow(decimal)));
                numberEditText.setText(bigDecimal.toPlainString());
                numberEditText.setSelection(text.length());
            }
        }
    }


    /**
     * This overloads View.setOnClickListener by parameter type and registers the value-change
     * listener, not a click handler.
     */
    public void setOnClickListener(OnValueChangedListener listener) {
        valueListener = listener;
    }

    public interface OnValueChangedListener {
        void onValueChanged();
    }

}
