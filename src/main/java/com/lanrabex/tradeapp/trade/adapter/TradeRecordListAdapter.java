/*
 * Lists recent trades with time, price and amount, and colours each price by trade direction. The
 * constructor snapshots the given record's history. updateRecord replaces the rows with at most
 * the first 20 entries of a new record and redraws the list. tradingRecord is kept beside the rows
 * because its DD and DN give the decimal places used when binding. With no rows the adapter
 * reports 15 rows of the empty layout, which bind nothing.
 */
package com.lanrabex.tradeapp.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;
import com.lanrabex.tradeapp.trade.holder.TradeRecordItemHolder;
import com.lanrabex.tradeapp.trade.holder.TradeRecordTitleHolder;
import com.lanrabex.tradeapp.utils.DateUtils;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows recent trades. histories is a copy of the constructor record's HIS list, and
 * updateRecord clears and refills it in place.
 */
public class TradeRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<TradingRecord.History> histories;
    /**
     * Supplies DD and DN for formatting; updateRecord replaces it at the same time as histories.
     */
    private TradingRecord tradingRecord;
    private TradeRecordItemClickListener itemClickListener;

    public TradeRecordListAdapter(Context context, TradingRecord tradingRecord)
    {
        this.context = context;
        this.tradingRecord = tradingRecord;
        if(this.tradingRecord != null){
            // The constructor copies the whole HIS list, with no 20-entry limit, unlike
            // updateRecord.
            histories = new ArrayList<>(tradingRecord.HIS);
        } else {
            histories = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.trade_record_title,parent,false);
                holder = new TradeRecordTitleHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.trade_record_empty,parent,false);
                holder = new TradeRecordItemHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.trade_record_item,parent,false);
                holder = new TradeRecordItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        switch (getItemViewType(position))
        {
            case 0:
                break;
            case 2:
                break;
            default:
                TradeRecordItemHolder itemHolder = (TradeRecordItemHolder)holder;
                TradingRecord.History history = histories.get(position);
                // Only hours, minutes and seconds are shown, with a new formatter for each bind.
                itemHolder.timeText.setText(DateUtils.format(history.t, new SimpleDateFormat("HH:mm:ss")));
                // The price is scaled to the record's DD places and the amount below to DN places,
                // through NumberUtils.toScale.
                itemHolder.priceText.setText(NumberUtils.toScale(history.p, tradingRecord.DD).toPlainString());
                // An et of 0 shows the price in green; any other value shows it in red.
                if(history.et == 0){
                    itemHolder.priceText.setTextColor(0xffabdb55);
                } else {
                    itemHolder.priceText.setTextColor(0xffff4b4b);
                }
                itemHolder.amountText.setText(NumberUtils.toScale(history.a, tradingRecord.DN).toPlainString());
        }
    }

    @Override
    public int getItemCount()
    {
        // An empty history reports 15 rows, all of type 2, which inflate the empty layout and
        // leave onBindViewHolder with nothing to do. Otherwise there is one row per history entry.
        return histories.size()==0 ? 15 : histories.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return histories.size()==0 ? 2 : 1;
    }

    public void updateRecord(TradingRecord tradingRecord){
        // With a null record, the record the rows were filled from, the rows themselves and the
        // notification are all left as they are.
        if(tradingRecord != null){
            this.tradingRecord = tradingRecord;
            histories.clear();
            // Only the first 20 entries are kept: a record with 35 entries shows entries 0 to 19,
            // and one with 12 shows all 12.
            if(tradingRecord.HIS.size()>20){
                for(int i=0; i<20; i++){
                    histories.add(tradingRecord.HIS.get(i));
                }
            } else {
                histories.addAll(tradingRecord.HIS);
            }
            // The whole list is redrawn, because the row count can change, for example from 15
            // placeholder rows to the real entries.
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(TradeRecordItemClickListener listener){
        itemClickListener = listener;
    }

    public interface TradeRecordItemClickListener{}
}
