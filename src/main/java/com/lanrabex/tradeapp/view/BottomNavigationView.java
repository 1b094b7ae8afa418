/*
 * A four-tab bottom bar (market, trade, fund, my). A tap marks that tab's text as selected and
 * reports its index, 0 to 3, to OnTabSelectedListener. The fund and my tabs first ask
 * OnBeforeSelectListener whether they may switch; a false answer leaves both the highlight and the
 * callback untouched. setSelected(int) moves the highlight without firing any callback. Market is
 * selected when the view is built.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 底部导航栏
 */
public class BottomNavigationView extends FrameLayout {

    private  RelativeLayout  marketLayout;//行情
    private  RelativeLayout  tradeLayout;//交易
    private  RelativeLayout  fundLayout;//资金
    private  RelativeLayout  myLayout;//我的
    private  TextView  marketText;//行情
    private  TextView  tradeText;//交易
    private  TextView  fundText;//资金
    private  TextView  myText;//我的
    private     OnTabSelectedListener         tabListener;
    private     OnBeforeSelectListener beforeSelectListener;
    private Context context;
    public BottomNavigationView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_bottom_navigation, null);
        marketLayout = layout.findViewById(R.id.rl_market);
        tradeLayout = layout.findViewById(R.id.rl_trade);
        fundLayout = layout.findViewById(R.id.rl_fund);
        myLayout = layout.findViewById(R.id.rl_my);
        marketText = layout.findViewById(R.id.tv_market);
        tradeText = layout.findViewById(R.id.tv_trade);
        fundText = layout.findViewById(R.id.tv_fund);
        myText = layout.findViewById(R.id.tv_my);
        //默认选中行情fragment
        setSelected(marketText);
        addView(layout);

        bindListeners();
    }

    private void bindListeners() {
        marketLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(marketText);
                // tabListener must be set through setOnTabSelectedListener before any tap. Tapping
                // the current tab still calls it.
                tabListener.onTabSelected(0);
            }
        });
        tradeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(tradeText);
                // The trade tab, like market, switches without asking beforeSelectListener.
                tabListener.onTabSelected(1);

            }
        });

        fundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no before-select listener set, the switch is always allowed.
                boolean canSwitch = true;
                if(beforeSelectListener != null){
                    //判断是否跳转至资产的页面
                    canSwitch = beforeSelectListener.canSwitch();
                }
                if(canSwitch){
                    setSelected(fundText);
                    tabListener.onTabSelected(2);
                }
            }
        });

        myLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canSwitch = true;
                if(beforeSelectListener != null){
                    //判断是否跳转至我的页面
                    canSwitch = beforeSelectListener.canSwitch();
                }
                if(canSwitch){
                    setSelected(myText);
                    tabListener.onTabSelected(3);
                }
            }
        });
    }

    /**
     * Only the text views hold selected state. Selecting a tab that is already selected changes
     * nothing. Otherwise all four are cleared and this one is marked; for example, tapping trade
     * while market is selected clears market and selects trade.
     */
    private void setSelected(View tab){
        if(!tab.isSelected()){
            clearSelection();
            tab.setSelected(true);
        }
    }

    /**
     * Moves the highlight from outside without calling either listener. Positions outside 0 to 3
     * are ignored.
     */
    public void setSelected(int position) {
        switch(position){
            case 0:
                setSelected(marketText);
                break;
            case 1:
                setSelected(tradeText);
                break;
            case 2:
                setSelected(fundText);
                break;
            case 3:
                setSelected(myText);
                break;
            default:break;
        }
    }

    private void clearSelection(){
        marketText.setSelected(false);
        tradeText.setSelected(false);
        fundText.setSelected(false);
        myText.setSelected(false);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener){
        tabListener = listener;
    }

    /**
     * When this listener is set, it is asked before switching to the fund or my tab.
     */
    public void setOnClickBeforeListener(OnBeforeSelectListener listener){
        beforeSelectListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public interface OnBeforeSelectListener{
        boolean canSwitch();
    }
}
