/*
 * Displays one trading order that arrives in the launching intent under the key "order". onCreate
 * inflates the layout, looks up the text views, reads the order and, if there is one, fills every
 * field from it in bindOrderData, then wires the back button. The only interaction is the back
 * image. Its click handler finishes the activity behind a one-second click lock, which onClick and
 * resetClickLock share through the clickLocked field.
 */
package com.lanrabex.tradeapp.trade.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.trade.bean.TradingOrder;
import com.lanrabex.tradeapp.utils.DateUtils;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.text.SimpleDateFormat;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = OrderDetailActivity.class.getSimpleName();

    /**
     * onClick sets this and resetClickLock clears it one second later; while it is true, every
     * click routed to this listener is dropped.
     */
    private boolean clickLocked;

    private TextView nameText;
    private TextView turnoverRateText;
    private TextView typeText;
    private TextView turnoverCountText;
    private TextView countText;
    private TextView averagePriceText;
    private TextView priceText;
    private TextView triggeringConditionText;
    private TextView commissionText;
    private TextView turnoverAmountText;
    private TextView dateText;
    private TextView turnoverPriceText;
    private TextView turnoverText;
    private ImageView backImage;

    private TradingOrder order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initViews only looks up the views. It must run before initData, because
        // bindOrderData writes into those fields.
        initViews();
        initData();
        bindListeners();
    }

    public void initViews() {
        backImage = findViewById(R.id.iv_back);
        nameText = findViewById(R.id.tv_name);
        turnoverRateText = findViewById(R.id.tv_turnover_rate);
        typeText = findViewById(R.id.tv_type);
        turnoverCountText = findViewById(R.id.tv_turnover_count);
        countText = findViewById(R.id.tv_count);
        averagePriceText = findViewById(R.id.tv_average_price);
        priceText = findViewById(R.id.tv_price);
        triggeringConditionText = findViewById(R.id.tv_triggering_condition);
        commissionText = findViewById(R.id.tv_commission_charges);
        turnoverAmountText = findViewById(R.id.tv_turnover_amount);
        dateText = findViewById(R.id.tv_date);
        turnoverPriceText = findViewById(R.id.tv_turnover_price);
        turnoverText = findViewById(R.id.tv_turnover);
    }

    public void initData()
    {
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle. If the "order" entry is missing the result is null, and all views keep their
        // layout defaults.
        order = (TradingOrder) getIntent().getExtras().getSerializable("order");
        if(order != null)
        {
            bindOrderData();
        }
    }

    public void bindListeners()
    {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The lock is taken before the view id is examined, so even a click that matches no case
        // starts the one-second window.
        if(clickLocked){
            return;
        } else {
            clickLocked = true;
        }
        // The reset is posted through the clicked view's message queue rather than run now, which
        // is what keeps the lock in place for the delay.
        resetClickLock(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    // Ignores further clicks for one second.
    private void resetClickLock(View v){
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        },1000);
    }

    private void bindOrderData()
    {
        // Shows the pair as the first coin's short name, " / ", then the second coin's short name.
        // The icon drawn at the right end is the buy icon when fentrustType is 0 and the sale icon
        // for any other value.
        nameText.setText(order.fvirtualcointype.fShortName + " / " + order.fvirtualcointypeTrade.fShortName);
        if(order.fentrustType == 0)
        {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_blue_buy,0);
        }
        else
        {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_red_sale,0);
        }

        turnoverRateText.setText(order.fstatus_s);
        typeText.setText("限价");
        // The filled quantity is total count minus remaining count: fcount 10 and fleftCount 3.5
        // give 6.5, which is passed to NumberUtils.toScale with scale 2.
        turnoverCountText.setText(NumberUtils.toScale(order.fcount.subtract(order.fleftCount), 2).toPlainString());
        countText.setText("/ " + order.fcount.stripTrailingZeros().toPlainString());
        // stripTrailingZeros followed by toPlainString turns 1.2500 into "1.25" and 100 into "100"
        // rather than "1E+2". Both the average price and the limit price come from fprize.
        averagePriceText.setText(order.fprize.stripTrailingZeros().toPlainString());
        priceText.setText("/ " + order.fprize.stripTrailingZeros().toPlainString());
        triggeringConditionText.setText("--");
        // The fees and the filled amount are labelled with the short name of
        // fvirtualcointypeTrade, the second coin of the pair.
        commissionText.setText(order.ffees.stripTrailingZeros().toPlainString() + " " + order.fvirtualcointypeTrade.fShortName);
        turnoverAmountText.setText(order.fsuccessAmount.stripTrailingZeros().toPlainString() + " " + order.fvirtualcointypeTrade.fShortName);
        // A new SimpleDateFormat is built on each bind with a month-day hours:minutes:seconds
        // pattern, so no year is shown.
        dateText.setText(DateUtils.format(order.flastUpdatTime, new SimpleDateFormat("MM-dd HH:mm:ss")));
        // The bottom turnover price and quantity repeat fprize and the filled count (fcount minus
        // fleftCount) shown above.
        turnoverPriceText.setText(order.fprize.stripTrailingZeros().toPlainString());
        turnoverText.setText(NumberUtils.toScale(order.fcount.subtract(order.fleftCount), 2).toPlainString());
    }
}
