/*
 * Shows KlineItem names as selectable time cells and keeps one of them highlighted.
 * selectedPosition starts at 0, so the first cell is highlighted before any tap. A tap stores the
 * new position, rebinds every cell through notifyDataSetChanged so the old highlight reverts, and
 * then tells the listener.
 */
package com.lanrabex.tradeapp.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.bean.KlineItem;
import com.lanrabex.tradeapp.market.holder.TimeHolder;

import java.util.List;

/**
 * 行情界面时间选择的适配器
 */
public class TimeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<KlineItem> klineItems;
    private OnItemClickListener onItemClickListener;

    /**
     * Compared with each bound position; only the matching cell gets the highlight color.
     */
    private int selectedPosition;

    public TimeGridAdapter(Context context, List<KlineItem> klineItems) {
        this.context = context;
        this.klineItems = klineItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.time_item, parent,
                false);
        return new TimeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TimeHolder timeHolder = (TimeHolder) holder;
        final KlineItem klineItem = klineItems.get(position);

        timeHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Rebinding every cell is what clears the previous cell's color; updating only
                // this cell would leave two cells highlighted.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(timeHolder, position);
                }
            }
        });
        timeHolder.nameText.setText(klineItem.name);
        // 根据选择的位置改变字体颜色
        if (selectedPosition == position) {
            timeHolder.nameText.setTextColor(0xFF4CCDFF);
        } else {
            // Unselected cells are reset explicitly because recycled views keep the color from
            // their last bind.
            timeHolder.nameText.setTextColor(0xFFFFFFFF);
        }

    }

    @Override
    public int getItemCount() {
        return klineItems.size();
    }

    // 设置item的点击事件的接口
    public interface OnItemClickListener {
        void onItemClick(TimeHolder holder, int position);
    }

    // 设置item的点击事件的监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
