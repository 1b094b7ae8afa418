/*
 * A tappable label with an arrow that opens a drop-down grid of K-line time intervals and reports
 * the chosen position. initView inflates the label and fills items from the kLineItem string
 * array. The first tap builds a PopupWindow around a four-column grid over those items, and later
 * taps reuse it. Choosing an item shows its name in the label; the arrow turns 180 degrees while
 * the popup is open and turns back on dismiss.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.adapter.TimeGridAdapter;
import com.lanrabex.tradeapp.market.bean.KlineItem;
import com.lanrabex.tradeapp.market.holder.TimeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * K line time box
 */
public class TimePullDownBoxView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    private OnTypeSelectedListener listener;

    private TextView typeText;
    private ImageView arrowView;

    private boolean clicking;
    /**
     * Filled once during construction by getData. Positions reported to the listener index into
     * this list.
     */
    private List<KlineItem> items = new ArrayList<>();

    /**
     * Inflation and the popup use ctx, while the view itself is created with context.
     */
    public TimePullDownBoxView(Context context,Context ctx) {
        super(context);
        this.context = ctx;
        initView();
    }

    public TimePullDownBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TimePullDownBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pull_down_box_layout, null);
        typeText = view.findViewById(R.id.tv_type);
        arrowView = view.findViewById(R.id.iv_arrow);

        addView(view);
        loadData();
        bindClicks();
    }

    private void loadData() {
        getData();
    }

    private void bindClicks() {
        typeText.setOnClickListener(this);
        arrowView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A 200 ms flag drops repeated taps so one burst cannot show the popup twice.
        if (!clicking) {
            clicking = true;
            debounceClick(v);
            switch (v.getId()) {
                case R.id.tv_type:
                case R.id.iv_arrow:
                    showPopup(TimePullDownBoxView.this);
                    break;
            }
        }
    }

    public void setDefaultType(String type) {
        typeText.setText(type);
    }

    public void setTypeColor(int color) {
        typeText.setTextColor(color);
    }

    public void setTypeClickable(boolean clickable) {
        typeText.setClickable(clickable);
        arrowView.setClickable(clickable);
    }

    private void debounceClick(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clicking = false;
            }
        }, 200);
    }


    private void showPopup(View anchor) {
        if (popupWindow == null) {
            View view = View.inflate(context, R.layout.time_pull_down_popup_layout, null);
            // 时间选择
            RecyclerView recyclerView = view.findViewById(R.id.recyclerview_time);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            TimeGridAdapter timeGridAdapter = new TimeGridAdapter(context, items);
            timeGridAdapter.setOnItemClickListener(new TimeGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(TimeHolder holder, int position) {
                    // The label changes even without a listener. The popup closes from here only
                    // when a listener is set; otherwise it stays open until dismissed by an
                    // outside touch.
                    KlineItem item = items.get(position);
                    typeText.setText(item.name);
                    if (listener != null) {
                        listener.onTypeSelected(position);
                        dismissPopup();
                    }

                }
            });
            recyclerView.setAdapter(timeGridAdapter);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.update();
            // Being focusable and outside-touchable, with a background set, lets an outside touch
            // dismiss the popup, which resets the arrow through the dismiss listener.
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
        popupWindow.showAsDropDown(anchor);
        arrowView.animate().rotation(180);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 填充显示的数据
     */
    private void getData() {
        // One KlineItem per string, in array order, so a grid position equals the array index.
        final String[] strings = getResources().getStringArray(R.array.kLineItem);
        for (String name :strings){
            items.add(new KlineItem(name));
        }
    }

    /**
     * Registers the listener told the index of the chosen interval; it is separate from the view's
     * click handling.
     */
    public void setOnClickListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int position);
    }
}
