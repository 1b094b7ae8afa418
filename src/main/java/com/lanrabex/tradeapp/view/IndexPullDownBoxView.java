/*
 * Drop-down for choosing the K-line indicator. The names are read once from R.array.kLineIndex
 * when the view is built. Tapping the label or the arrow opens a popup with a four-column grid of
 * those names. Picking one updates the label and reports its index. The popup is created on first
 * use and reused, and the arrow turns to 180 degrees while it is open and back to 0 when it
 * closes.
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
 * 描述：K线切换指标的控件
 *
 * 点击：弹出K线可选指标的Layout
 * {@link IndexPullDownBoxView#showPopup(View)}
 */

public class IndexPullDownBoxView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private TextView typeText;
    private ImageView arrowImage;

    private List<KlineItem> items = new ArrayList<>();
    private PopupWindow popup;

    private IndexSelectedListener clickListener;
    private boolean clickLocked;

    /**
     * The view is built from context, but the layout and the popup content are inflated with ctx,
     * which is stored in this.context.
     */
    public IndexPullDownBoxView(Context context, Context ctx) {
        super(context);
        this.context = ctx;
        initViews();
    }

    public IndexPullDownBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public IndexPullDownBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(context).inflate(R.layout.pull_down_box_layout, null);

        typeText = v.findViewById(R.id.tv_type);
        arrowImage = v.findViewById(R.id.iv_arrow);

        addView(v);

        initData();
        setListeners();
    }

    private void initData() {
        getData();
    }

    /**
     * 设置点击监听器
     * <p>
     * {@link #showPopup(View)}
     */
    private void setListeners() {
        typeText.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks for 200 ms after an accepted click, so a quick double tap cannot show the
        // popup twice.
        if (clickLocked) return;
        clickLocked = true;
        unlockClickAfterDelay(v);

        switch (v.getId()) {
            case R.id.tv_type:
            case R.id.iv_arrow:
                // Passes this whole view rather than the tapped child, so the popup drops down
                // below the full box.
                showPopup(this);
                break;
            default:
                break;
        }
    }

    public void setDefaultType(String text) {
        typeText.setText(text);
    }

    public void setTypeColor(int color) {
        typeText.setTextColor(color);
    }

    /**
     * Only changes whether these two children take clicks; while they are not clickable the popup
     * cannot be opened.
     */
    public void setTypeClickable(boolean clickable) {
        typeText.setClickable(clickable);
        arrowImage.setClickable(clickable);
    }

    private void unlockClickAfterDelay(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 200);
    }

    /**
     * 显示选择K线指标的popup
     * 用于切换当前选择的K线指标类别
     */
    private void showPopup(View parent) {
        if (popup == null) {
            View content = View.inflate(context, R.layout.time_pull_down_popup_layout, null);
            RecyclerView recyclerView = content.findViewById(R.id.recyclerview_time);

            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(layoutManager);

            final TimeGridAdapter adapter = new TimeGridAdapter(context, items);
            adapter.setOnItemClickListener(new TimeGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(TimeHolder viewHolder, int position) {
                    // position indexes items in the order of the string array, and that same index
                    // is what the listener receives.
                    KlineItem item = items.get(position);
                    typeText.setText(item.name);

                    // The label changes on any pick, but the popup is dismissed here only when a
                    // listener is set; otherwise it stays open until a touch outside closes it.
                    if (clickListener != null) {
                        clickListener.onIndexSelected(position);
                        dismissPopup();
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            // Reached only on the first call; later calls reuse this popup and its adapter, so
            // items loaded once in getData stay the choices.
            popup = new PopupWindow(content, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            popup.update();
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it, and that dismissal runs the rotate-back listener below.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImage.animate().rotation(0);
                }
            });
        }

        popup.showAsDropDown(parent);
        arrowImage.animate().rotation(180);
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing())
            popup.dismiss();
    }

    /**
     * 获取K线指标种类
     */
    private void getData() {
        // Called once from the constructors; each array string becomes one grid cell, in array
        // order.
        String[] indexes = getResources().getStringArray(R.array.kLineIndex);
        for (String s : indexes) {
            KlineItem item = new KlineItem(s);
            items.add(item);
        }
    }

    /**
     * 点击回调
     * {@link IndexPullDownBoxView#setDefaultType(String)}
     *
     * @param listener 回调监听
     */
    public void setOnClickListener(IndexSelectedListener listener) {
        this.clickListener = listener;
    }

    /**
     * 回调接口
     */
    public interface IndexSelectedListener {
        void onIndexSelected(int index);
    }
}
