/*
 * Fills the rows of a fund history list, built on CommonBaseAdapter, from FundRecord.DataBean
 * items. The type given to the constructor picks which sub-record each row reads and how its
 * status is coloured. Type 0 reads data and picks one of two colours depending on whether the
 * status is 200. Any other type reads operation and picks a colour per status code.
 */
package com.lanrabex.tradeapp.fund.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.bean.FundRecord;
import com.lanrabex.tradeapp.utils.DateUtils;
import com.lanrabex.tradeapp.utils.NumberUtils;
import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.base.CommonBaseAdapter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class HistoryRecordListAdapter extends CommonBaseAdapter<FundRecord.DataBean> {
    private Context context;
    private List<FundRecord.DataBean> records;
    /**
     * Fixed for the adapter's life: 0 selects the data sub-record, and any other value selects the
     * operation sub-record.
     */
    private int type;

    public HistoryRecordListAdapter(Context context, List<FundRecord.DataBean> records, boolean
            multiItem, int type) {
        super(context, records, multiItem);
        this.context = context;
        this.records = records;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder viewHolder, FundRecord.DataBean item, int position) {
        View layout = viewHolder.getView(R.id.rl_layout);

        // Even rows get one shade and odd rows the other, set on every bind so recycled views pick
        // up the right colour.
        if (position % 2 == 0) {
            layout.setBackgroundColor(0xFF121E2B);
        } else {
            layout.setBackgroundColor(0xFF0E1823);
        }
        // item.coin and its fShortName must be non-null here, or the row fails to bind.
        viewHolder.setText(R.id.tv_name, item.coin.fShortName.toUpperCase());
        FundRecord.DataBean.SubDataBean subDataBean;
        if (type == 0) {
            subDataBean = item.data;
        } else {
            subDataBean = item.operation;
        }
        // famount must be a decimal string; it is formatted with the coin's withdrawDigits and
        // printed without exponent notation.
        viewHolder.setText(R.id.tv_count, NumberUtils.formatAmount(new BigDecimal(subDataBean.famount),
                                                              item.coin.withdrawDigits)
                                                .toPlainString());
        // fcreateTime is taken as milliseconds since the epoch, as the Date constructor expects.
        viewHolder.setText(R.id.tv_datetime, DateUtils.formatDate(new Date(subDataBean.fcreateTime)));
        TextView stateTextView = viewHolder.getView(R.id.tv_state);
        stateTextView.setText(subDataBean.fstatus_s);
        if (type == 0) {
            // Only status 200 gets 0xFFABDB55; every other code, for example 100, gets 0xFFFF4B4B.
            if (subDataBean.fstatus != 200) {
                stateTextView.setTextColor(0xFFFF4B4B);
            } else {
                stateTextView.setTextColor(0xFFABDB55);
            }
        } else {
            // Statuses 1 and 2 share one colour, 3 uses the type-0 status-200 colour and 4 has its
            // own. Any other value gets the layout's plain colour, not the one a recycled row had.
            switch (subDataBean.fstatus) {
                case 1:
                    stateTextView.setTextColor(0xFFFF4B4B);
                    break;
                case 2:
                    stateTextView.setTextColor(0xFFFF4B4B);
                    break;
                case 3:
                    stateTextView.setTextColor(0xFFABDB55);
                    break;
                case 4:
                    stateTextView.setTextColor(0xFF8A8A8A);
                    break;
                default:
                    stateTextView.setTextColor(0xFF8A96A3);
                    break;
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.history_record_item;
    }
}
