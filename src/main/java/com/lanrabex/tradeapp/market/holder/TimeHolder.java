/*
 * Finds a row's rl_layout container and its tv_name label once, in the constructor, so that an
 * adapter can set the name and handle the container without repeated lookups.
 */
package com.lanrabex.tradeapp.market.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

public class TimeHolder extends RecyclerView.ViewHolder {

    public RelativeLayout layout;
    public TextView nameText;

    public TimeHolder(View itemView) {
        super(itemView);

        layout = itemView.findViewById(R.id.rl_layout);
        nameText = itemView.findViewById(R.id.tv_name);
    }

}
