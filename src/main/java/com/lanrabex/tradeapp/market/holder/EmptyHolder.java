/*
 * Looks up the row's root view and its tv_empty_text label once, in the constructor, so an adapter
 * can set the message without searching the view tree again.
 */
package com.lanrabex.tradeapp.market.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

public class EmptyHolder extends RecyclerView.ViewHolder {

    public View         rootView;
    public TextView     emptyText;

    public EmptyHolder(View itemView) {
        super(itemView);
        rootView = itemView;

        emptyText = itemView.findViewById(R.id.tv_empty_text);
    }
}
