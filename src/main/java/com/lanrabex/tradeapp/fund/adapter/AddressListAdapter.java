/*
 * Shows a list of withdrawal addresses in a RecyclerView, or a single placeholder row when the
 * list is empty. getItemCount and getItemViewType together decide which rows exist: positions
 * inside the list get view type 0 and an address row, and any other position gets type 1 and the
 * empty layout. Clicks on address rows go to a listener set through setOnItemClickListener, which
 * may be left null.
 */
package com.lanrabex.tradeapp.fund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.bean.WithdrawAddListBean;
import com.lanrabex.tradeapp.fund.holder.AddressEmptyHolder;
import com.lanrabex.tradeapp.fund.holder.AddressHolder;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WithdrawAddListBean> addresses;
    private AddressItemClickListener itemClickListener;

    public AddressListAdapter(Context context, List<WithdrawAddListBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 builds the empty-state holder; every other type, including 0, builds an address
        // holder.
        switch (viewType) {
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
                holder = new AddressHolder(itemView);
                break;
            case 1:
                View emptyView = LayoutInflater.from(context).inflate(R.layout.address_empty_view, parent, false);
                holder = new AddressEmptyHolder(emptyView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
            default:
                // Only types other than 1 reach here, so the holder was made as an AddressHolder
                // and position lies inside the list.
                final AddressHolder addressHolder = (AddressHolder) holder;
                WithdrawAddListBean withdrawAddListBean = addresses.get(position);
                // The listener reads itemClickListener at click time, so a listener set after
                // binding still gets clicks; it reports the position this row was bound with.
                addressHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(addressHolder, position);
                        }
                    }
                });
                addressHolder.addressText.setText(withdrawAddListBean.addressWithdraw);
                addressHolder.labelText.setText(withdrawAddListBean.labelName);
                break;
            case 1:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row so the placeholder can be shown; for example 0
        // addresses give 1 row, while 3 addresses give 3 rows.
        return addresses.size() > 0 ? addresses.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is not below size 0, so it gets type 1 and the empty
        // layout.
        if (addresses.size() > position) {
            return 0;
        }
        return 1;
    }

    public void setOnItemClickListener(AddressItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface AddressItemClickListener {
        void onItemClick(AddressHolder holder, int position);
    }
}
