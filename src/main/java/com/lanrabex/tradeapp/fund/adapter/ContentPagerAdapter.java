/*
 * Feeds a ViewPager with fragments and page titles from two parallel lists, and builds custom tab
 * views that colour the selected title. The page count comes from titles, so fragments must hold
 * at least as many entries as titles or getItem throws.
 */
package com.lanrabex.tradeapp.fund.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

import java.util.List;

public class ContentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<String>   titles;

    public ContentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String>
            titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    //创建tab的视图并设置内容
    public View getTabView(int i, int currentSelect) {
        // The view is inflated with no parent, and updateTab is what fills in its title and
        // colour.
        View v = LayoutInflater.from(context).inflate(R.layout.market_tablayout_item, null);
        updateTab(i, currentSelect == i, false, v);
        return v;
    }

    //更改选中tab的颜色
    public void updateTab(int position, boolean selected, boolean focus, View v) {
        TextView tabName = v.findViewById(R.id.tab_name);

        // A position past the end of titles leaves the view untouched instead of throwing.
        if (titles.size() > position) {
            tabName.setText(titles.get(position));
            if (selected) {
                // Selected tabs get this opaque colour and all others are set back to white, so a
                // tab view that is updated again loses its old highlight.
                tabName.setTextColor(0xff4ccdff);
            } else {
                tabName.setTextColor(Color.WHITE);
            }
        }
    }
}
