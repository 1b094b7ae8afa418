/*
 * Shows the chosen order type in a text view; a tap opens a drop-down popup with limit-price and
 * market-price entries, and picking one updates the text and reports 0 or 1 to an
 * OnTypeChangeListener. One onClick serves both the box and the popup items, behind a 200 ms click
 * lock. The popup is built on first open and reused, and the selected type is kept in an int that
 * starts at 0.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

public class TypePullDownBoxView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView typeText;
    private ImageView arrowView;
    private PopupWindow popupWindow;
    private TextView limitPriceView, marketPriceView;
    /**
     * Selected type: 0 for limit price, 1 for market price; it starts at 0 whatever text
     * setDefaultType puts on screen.
     */
    private int type;
    /**
     * Held true for 200 ms after a click, so taps landing in that window are ignored.
     */
    private boolean clickLocked;
    private OnTypeChangeListener typeListener;

    /**
     * The first context goes to the superclass; the second is stored and used to inflate both the
     * box and the popup.
     */
    public TypePullDownBoxView(Context context, Context context1) {
        super(context);
        this.context = context1;
        initView();
    }

    public TypePullDownBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public TypePullDownBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Changes only the shown text; type keeps its value, so the next choice is still compared
     * against the old one.
     */
    public void setDefaultType(String name) {
        typeText.setText(name);
    }

    private void initView() {
        // Inflated without a parent, so the root layout params from the XML are dropped and
        // addView applies default ones.
        View inflate = LayoutInflater.from(context).inflate(R.layout.pull_down_box_layout, null);
        typeText = inflate.findViewById(R.id.tv_type);
        arrowView = inflate.findViewById(R.id.iv_arrow);
        arrowView.setVisibility(GONE);
        addView(inflate);
        onViewReady();
    }

    private void onViewReady() {
        typeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Locks first and schedules the unlock on the clicked view, then dispatches; the popup
        // items use this same handler, which is why their ids share the switch.
        if (!clickLocked) {
            clickLocked = true;
            unlockClick(v);
            switch (v.getId()) {
                case R.id.tv_type:
                case R.id.iv_arrow:
                    showPopup(typeText);
                    break;
                case R.id.tv_limit_price:
                    setType(0);
                    break;
                case R.id.tv_market_price:
                    setType(1);
                    break;
            }
        }
    }

    /**
     * Dismisses the popup on every choice, but rewrites the text and calls the listener only when
     * the value changes. Example: with type 0, picking limit price just closes the popup; picking
     * market price sets 1, shows the market string and passes 1 to the listener.
     */
    private void setType(int type) {
        dismissPopup();
        if (this.type != type) {
            this.type = type;
            if (type == 0)
                typeText.setText(getResources().getString(R.string.limit_price_order));
            else
                typeText.setText(getResources().getString(R.string.market_price_order));
            if (typeListener != null)
                typeListener.onTypeChanged(type);
        }
    }

    private void unlockClick(final View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 200);
    }

    public interface OnTypeChangeListener {
        void onTypeChanged(int type);
    }

    private void showPopup(View view) {
        // Built once and kept, so later opens reuse the same views and listeners.
        if (popupWindow == null) {
            View popView = View.inflate(context, R.layout.type_pull_down_popup_layout, null);
            limitPriceView = popView.findViewById(R.id.tv_limit_price);
            marketPriceView = popView.findViewById(R.id.tv_market_price);
            limitPriceView.setOnClickListener(this);
            marketPriceView.setOnClickListener(this);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.update();
            // Focusable plus outside-touchable with a background drawable lets a tap outside
            // dismiss the popup, which runs the listener that turns the arrow back to 0.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowView.animate().rotation(0);
                }
            });
        }
        // Shown below typeText each time; the arrow turns to 180 here and back in the dismiss
        // listener.
        popupWindow.showAsDropDown(view);
        arrowView.animate().rotation(180);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Overloads View's setOnClickListener by parameter type, so it stores the type listener
     * without touching the view's own click listener.
     */
    public void setOnClickListener(OnTypeChangeListener listener) {
        this.typeListener = listener;
    }

}
