/*
 * RecyclerView holder that looks up each row view once, in the constructor, so binding code sets
 * text and images through the public fields without repeated findViewById calls. A field is null
 * when the row layout lacks the matching id.
 */
package com.lanrabex.tradeapp.trade.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 委托单行Holder
 */
public class EntrustDataHolder extends RecyclerView.ViewHolder {

    public View rootLayout;
    public TextView nameText;
    public TextView pairText;
    public TextView timeText;
    public TextView priceText;
    public TextView turnoverPriceText;
    public TextView turnoverCountText;
    public TextView countText;
    public ImageView typeImage;

    public EntrustDataHolder(View itemView) {
        super(itemView);

        // ll_layout is looked up as a child of the item view, so rootLayout is not itemView
        // itself.
        rootLayout = itemView.findViewById(R.id.ll_layout);
        nameText = itemView.findViewById(R.id.tv_name);
        pairText = itemView.findViewById(R.id.tv_pair);
        timeText = itemView.findViewById(R.id.tv_time);
        priceText = itemView.findViewById(R.id.tv_price);
        turnoverPriceText = itemView.findViewById(R.id.tv_turnover_price);
        turnoverCountText = itemView.findViewById(R.id.tv_turnover_count);
        countText = itemView.findViewById(R.id.tv_count);
        typeImage = itemView.findViewById(R.id.iv_type);
    }
}
