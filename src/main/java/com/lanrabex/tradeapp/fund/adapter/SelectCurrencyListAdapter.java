/*
 * Shows a list of currencies to pick from, where each row is a list of strings read by fixed
 * index: 0 for the name, 6 for the subtitle, and 5 or 7 for an enabled flag depending on mode.
 * Rows alternate background colours, disabled entries get a label, and clicks go to an optional
 * listener.
 */
package com.lanrabex.tradeapp.fund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.holder.SelectCurrencyHolder;

import java.util.List;

public class SelectCurrencyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                      context;
    private List<List<String>>           items;
    private SelectCurrencyClickListener itemClickListener;
    /**
     * Set at construction and never changed afterwards.
     */
    private int                          mode;

    public SelectCurrencyListAdapter(Context context, List<List<String>> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.select_currency_item, parent,
                                                            false);
        RecyclerView.ViewHolder holder = new SelectCurrencyHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SelectCurrencyHolder selectCurrencyHolder = (SelectCurrencyHolder) holder;
        // Every inner list needs at least 7 entries, or 8 when mode is 1, or the get calls below
        // throw.
        List<String> itemList = items.get(position);
        int evenRowColor = 0xff121E2B;
        int oddRowColor = 0xff0E1823;
        if (position % 2 == 0) {
            selectCurrencyHolder.itemLayout.setBackgroundColor(evenRowColor);
        } else {
            selectCurrencyHolder.itemLayout.setBackgroundColor(oddRowColor);
        }
        selectCurrencyHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(selectCurrencyHolder, position);
                }
            }
        });

        // 模式1时读取第8列的开关，否则读取第6列
        String enabled;
        if (mode == 1) {
            enabled = itemList.get(7);
        } else {
            enabled = itemList.get(5);
        }
        // Only the exact lowercase string true counts as enabled; null, TRUE or anything else
        // shows the disable label. Enabled rows clear the text so a recycled row does not keep the
        // label.
        if (!"true".equals(enabled)) {
            selectCurrencyHolder.statusText.setText(R.string.disable);
        } else {
            selectCurrencyHolder.statusText.setText("");
        }
        // For example, xyz at index 0 and Xyz at index 6 give the name XYZ and the subtitle (Xyz).
        selectCurrencyHolder.nameText.setText(itemList.get(0).toUpperCase());
        selectCurrencyHolder.subtitleText.setText("(" + itemList.get(6) + ")");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(SelectCurrencyClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface SelectCurrencyClickListener {
        void onItemClick(SelectCurrencyHolder holder, int position);
    }
}
