/*
 * Tabbed history of recharge and withdrawal records. Tab titles come from the historyRecord string
 * array, and one HistoryRecordFragment is created per title, with its index as the record type.
 * The intent's "type" extra chooses the page that opens first. The adapter draws a custom view for
 * each tab. A tab listener asks the adapter to restyle tabs as they are selected or unselected,
 * and a page listener keeps currentType equal to the visible page.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.adapter.ContentPagerAdapter;
import com.lanrabex.tradeapp.fund.fragment.HistoryRecordFragment;
import com.lanrabex.tradeapp.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 充提币历史记录
 */
public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener {
  // Log tag
  private static final String TAG = HistoryRecordActivity.class.getSimpleName();

  // 返回图标
  private ImageView ivBack;
  // 标签切换容器
  private TabLayout tabLayout;
  // 内容页面容器
  private ViewPager viewPager;

  // 内容页面ViewPager使用的适配器
  private ContentPagerAdapter pagerAdapter;

  // 防止快速点击事件的标志
  private boolean clickLocked;
  // 当前类型
  private int currentType = 0;
  // 页面列表
  private List<Fragment> fragments = new ArrayList<>();
  // 标题列表
  private List<String> titles = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_record);
    initViews();
    initData();
    initListeners();
  }

  public void initViews() {
    ivBack = findViewById(R.id.iv_back);
    tabLayout = findViewById(R.id.tabLayout_history_record);
    viewPager = findViewById(R.id.viewpager_history_record);
  }

  public void initData() {
    int i;
    // 当前类型
    currentType = getIntent().getIntExtra("type", 0);

    // 加载标签页标题
    loadTitles();
    // 创建页面列表
    fragments = createFragments();
    // A limit of size minus one keeps every page alive; with 2 titles the limit is 1, so both
    // fragments stay loaded. ViewPager raises any value below 1 up to 1.
    viewPager.setOffscreenPageLimit(fragments.size() - 1);
    pagerAdapter = new ContentPagerAdapter(this, getSupportFragmentManager(), fragments, titles);
    viewPager.setAdapter(pagerAdapter);
    // The start page is set before setupWithViewPager, so the tab strip starts on the same page.
    viewPager.setCurrentItem(currentType);
    tabLayout.setupWithViewPager(viewPager);

    // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be attached
    // after it. currentType lets getTabView draw the starting tab as selected.
    for (i = 0;i < tabLayout.getTabCount();i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      tab.setCustomView(pagerAdapter.getTabView(i, currentType));
    }
  }

  public void initListeners() {
    ivBack.setOnClickListener(this);

    // 设置Tab切换监听器
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        updateTabState(tab, true);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        updateTabState(tab, false);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {}

      void updateTabState(TabLayout.Tab tab, boolean isSelected) {
        try {
          View tabView = tab.getCustomView();
          int position = tab.getPosition();
          // The third argument is always false from this listener. Exceptions are caught and
          // printed, so a tab without a custom view cannot crash the selection change.
          pagerAdapter.updateTab(position, isSelected, false, tabView);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // 设置ViewPager切换监听器
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      @Override
      public void onPageSelected(int position) {
        // Only records the visible page index; the tab restyling is done by the tab listener
        // above.
        currentType = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {}
    });
  }

  @Override
  public void onClick(View v) {
    // 跳过重复点击
    if (clickLocked) return;

    // 标记点击
    clickLocked = true;
    // 暂时禁用点击
    disableClickTemporarily(v);

    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      default:
        break;
    }
  }

  // 暂时禁用点击事件
  private void disableClickTemporarily(View v) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        clickLocked = false;
      }
    };
    v.postDelayed(runnable, 1000);
  }

  // 加载标签页标题
  private void loadTitles() {
    titles.clear();

    // The number of entries in this array sets the number of tabs and fragments.
    for (String title : getResources().getStringArray(R.array.historyRecord)) {
      titles.add(title);
    }
  }

  private List<Fragment> createFragments() {
    int i,count = titles.size();
    List<Fragment> fragments = new ArrayList<>();

    for (i = 0;i < count;i++) {
      // Every fragment gets an empty first argument and its position as the record type, so index
      // 0 matches tab 0.
      fragments.add(HistoryRecordFragment.newInstance("", i));
    }

    return fragments;
  }
}
