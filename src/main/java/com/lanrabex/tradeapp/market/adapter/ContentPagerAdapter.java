/*
 * Feeds the market pager. Pages come from a fragment list, while the page count, titles and tab
 * labels come from a parallel trading list, so the fragment list must hold at least as many
 * entries as the trading list. It also builds each tab's custom view and recolors the label when
 * the selection changes.
 */
package com.lanrabex.tradeapp.market.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.bean.Trading;

import java.util.List;

public class ContentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private Context context;
    private List<Trading> tradings;

    public ContentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<Trading> tradings) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.tradings = tradings;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows tradings, not fragments. If fragments were shorter, getItem would go
        // past its end.
        return tradings.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tradings.get(position).coinName;
    }

    public View createTabView(int position, int currentPosition) {
        // Inflated without a parent, so the root layout params of the tab layout are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.market_tablayout_item, null);

        updateTabView(position, position == currentPosition, false, view);
        return view;
    }

    public void updateTabView(int position, boolean isSelected, boolean isLogin, View view) {
        TextView textView = view.findViewById(R.id.tab_name);

        // A position beyond the trading list leaves the view unchanged.
        if (tradings.size() > position) {
            textView.setText(tradings.get(position).coinName);
            if (isSelected) {
                textView.setTextColor(0xFF4CCDFF);
            } else {
                textView.setTextColor(0xFFFFFFFF);
            }
        }
    }
}
