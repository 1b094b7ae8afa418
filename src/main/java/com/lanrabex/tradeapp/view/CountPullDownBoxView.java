/*
 * A selector showing one digit that opens a popup of four options when typeText is tapped. Each
 * option click goes through onClick, which maps it to a type index and calls setType. setType
 * closes the popup, writes the digit into typeText and notifies the listener only when the index
 * changed. The popup is built on first show and reused, and its dismissal rotates arrowImage back.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

public class CountPullDownBoxView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private TextView typeText;
    private ImageView arrowImage;
    private TextView count6Text;
    private TextView count5Text;
    private TextView count4Text;
    private TextView count3Text;

    private PopupWindow popupWindow;
    private boolean clickLocked;
    private int type;
    private OnCountSelectedListener listener;


    /**
     * The view is built with the first context, while initViews and showPopup inflate their
     * layouts with context2.
     */
    public CountPullDownBoxView(Context context, Context context2) {
        super(context);
        this.context = context2;

        initViews();
    }

    public CountPullDownBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public CountPullDownBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.pull_down_box_layout, null);
        typeText = view.findViewById(R.id.tv_type);
        arrowImage = view.findViewById(R.id.iv_arrow);
        // The arrow is hidden and only typeText gets a click listener.
        arrowImage.setVisibility(GONE);
        addView(view);

        addListeners();
    }

    private void addListeners() {
        typeText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (clickLocked) {
            return;
        } else {
            clickLocked = true;
            lockClickBriefly(v);
        }

        // Options map in reverse: tv_count3 to 3, tv_count4 to 2, tv_count5 to 1 and tv_count6 to
        // 0, so the index is 6 minus the digit shown.
        switch (v.getId()) {
            case R.id.iv_arrow:
            case R.id.tv_type:
                showPopup(typeText);
                break;
            case R.id.tv_count3:
                setType(3);
                break;
            case R.id.tv_count4:
                setType(2);
                break;
            case R.id.tv_count5:
                setType(1);
                break;
            case R.id.tv_count6:
                setType(0);
                break;
            default:
                break;
        }
    }

    /**
     * Choosing "4" stores 2, shows "4" and passes 2 to the listener; picking the current index
     * only closes the popup, and since type starts at 0, a first pick of "6" notifies nobody.
     */
    private void setType(int type) {
        dismissPopup();
        if (this.type != type) {
            this.type = type;
            switch (this.type) {
                case 0:
                    typeText.setText("6");
                    break;
                case 1:
                    typeText.setText("5");
                    break;
                case 2:
                    typeText.setText("4");
                    break;
                case 3:
                    typeText.setText("3");
                    break;
                default:
                    break;
            }

            if (listener != null) {
                listener.onCountSelected(type);
            }
        }
    }


    /**
     * Sets any label text without changing type.
     */
    public void setDefaultType(String text) {
        typeText.setText(text);
    }

    private void lockClickBriefly(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 200);
    }

    private void showPopup(View dropView) {
        // The option views and their click listeners are wired only here, so the count texts stay
        // null until the first show.
        if (popupWindow == null) {
            View view = View.inflate(context, R.layout.count_pull_down_popup_layout, null);
            count6Text = view.findViewById(R.id.tv_count6);
            count5Text = view.findViewById(R.id.tv_count5);
            count4Text = view.findViewById(R.id.tv_count4);
            count3Text = view.findViewById(R.id.tv_count3);
            count6Text.setOnClickListener(this);
            count5Text.setOnClickListener(this);
            count4Text.setOnClickListener(this);
            count3Text.setOnClickListener(this);

            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.update();
            // Focusable and outside-touchable with a background drawable lets a touch outside the
            // popup dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImage.animate().rotation(0);
                }
            });
        }

        // Shown below dropView each time, with the arrow rotated 180 degrees until dismissal turns
        // it back.
        popupWindow.showAsDropDown(dropView);
        arrowImage.animate().rotation(180);
    }

    private void dismissPopup() {
        // Does nothing if the popup was never built or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type and only stores the
     * selection listener.
     */
    public void setOnClickListener(OnCountSelectedListener listener) {
        this.listener = listener;
    }
}
