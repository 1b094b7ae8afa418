/*
 * A trading order form that keeps a price stepper, a count stepper and a turnover field in step,
 * so that editing one recomputes the others. setTradingInfo stores the market data and tradeType,
 * then updateHints resets the fields, preloads the price from the first entry of S when buying or
 * of B when selling, and shows the available balance. Price or count edits flow through
 * updateTurnover into the turnover field, and a typed turnover flows back through
 * AmountTextWatcher into updateCount. The recalcEnabled flag keeps these two paths from feeding
 * each other, percent buttons fill the count from the balance, and buy or sale clicks go to the
 * OnBuySaleListener.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.trade.bean.TradingInfo;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.math.BigDecimal;

public class BuySaleView extends RelativeLayout implements View.OnClickListener {
    private OnBuySaleListener buySaleListener;
    private Context context;

    private TypePullDownBoxView typePullDownBox;
    private LinearLayout priceLayout;
    private AddSubView priceAddSub;
    private TextView valueText;
    private TextView marketPriceText;
    private AddSubView countAddSub;
    private TextView percent1Text;
    private TextView percent2Text;
    private TextView percent3Text;
    private TextView percent4Text;
    private EditText turnoverEdit;
    private TextView availableText;
    private TextView buyText;
    private TextView saleText;

    private TradingInfo tradingInfo;

    /**
     * False only while updateTurnover writes the turnover field, so the text watcher does not
     * recompute the count from a value that was just derived from it.
     */
    private boolean recalcEnabled = true;
    private int tradeType = 0; //0: buy, other: sale, default: 0
    private int orderType = 0; //0: limit order, 1: market order
    /**
     * Debounce flag shared by every button handled in onClick; a click sets it and
     * lockClickBriefly clears it 200 ms later.
     */
    private boolean clickLocked;

    public BuySaleView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public BuySaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public BuySaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then attached with addView, so the whole layout becomes
        // one child of this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.buy_sale_layout, null);
        typePullDownBox = view.findViewById(R.id.pull_down_box);
        priceLayout = view.findViewById(R.id.ll_price);
        priceAddSub = view.findViewById(R.id.asv_price);
        valueText = view.findViewById(R.id.tv_value);
        marketPriceText = view.findViewById(R.id.tv_market_price);
        countAddSub = view.findViewById(R.id.asv_count);
        percent1Text = view.findViewById(R.id.tv_percent1);
        percent2Text = view.findViewById(R.id.tv_percent2);
        percent3Text = view.findViewById(R.id.tv_percent3);
        percent4Text = view.findViewById(R.id.tv_percent4);
        turnoverEdit = view.findViewById(R.id.et_turnover);
        availableText = view.findViewById(R.id.tv_available);
        buyText = view.findViewById(R.id.tv_buy);
        saleText = view.findViewById(R.id.tv_sale);

        addView(view);
        // Hints are filled before setListeners runs, so the text set here reaches no watcher or
        // change listener.
        updateHints();
        setListeners();
    }

    private void updateHints() {
        typePullDownBox.setDefaultType(getResources().getString(R.string.limit_price_order));
        // With no trading info, fixed BTC and LTC labels and zero values are shown; the else
        // branch rebuilds every field from tradingInfo.
        if (tradingInfo == null) {
            priceAddSub.setHintText(context.getString(R.string.price) + "(BTC)");
            countAddSub.setHintText(context.getString(R.string.count) + "(LTC)");
            turnoverEdit.setHint(context.getString(R.string.turnover_amount) + "(BTC)");
            valueText.setText(String.format(getResources().getString(R.string.price_value), "0"));
            availableText.setText("0 BTC");
        } else {
            priceAddSub.setHintText(context.getString(R.string.price) + "(" + tradingInfo.coinTypeShortName + ")");
            priceAddSub.setDecimal(tradingInfo.decimalDigits);
            priceAddSub.setNumber("");
            countAddSub.setHintText(context.getString(R.string.count) + "(" + tradingInfo.coinShortName + ")");
            countAddSub.setDecimal(tradingInfo.decimalNum);
            countAddSub.setNumberWithNotify("", false);
            turnoverEdit.setHint(context.getString(R.string.turnover_amount) + "(" + tradingInfo.coinTypeShortName + ")");
            // Clearing the turnover runs AmountTextWatcher, but updateCount returns early on empty
            // text, so the just-cleared count stays empty.
            turnoverEdit.setText("");

            // Buying takes the first entry of S and selling the first entry of B, with p scaled to
            // decimalDigits; a null or empty list leaves the price blank.
            if (tradeType == 0) {
                if (tradingInfo.S != null && tradingInfo.S.size() > 0) {
                    BS item = tradingInfo.S.get(0);
                    priceAddSub.setNumberWithNotify(NumberUtils.setScale(item.p, tradingInfo.decimalDigits).toPlainString(), false);
                }
            } else {
                if (tradingInfo.B != null && tradingInfo.B.size() > 0) {
                    BS item = tradingInfo.B.get(0);
                    priceAddSub.setNumberWithNotify(NumberUtils.setScale(item.p, tradingInfo.decimalDigits).toPlainString(), false);
                }
            }

            updatePriceValue();
            updateAvailable();
        }
    }

    /**
     * Buying shows userExcess labelled with coinTypeShortName, and selling shows coinExcess
     * labelled with coinShortName, both scaled to decimalDigits; with no tradingInfo the text is
     * left as it was.
     */
    private void updateAvailable() {
        if (tradingInfo != null) {
            if (tradeType == 0) {
                availableText.setText(NumberUtils.setScale(tradingInfo.userExcess, tradingInfo.decimalDigits).toPlainString()
                        + " " + tradingInfo.coinTypeShortName);
            } else {
                availableText.setText(NumberUtils.setScale(tradingInfo.coinExcess, tradingInfo.decimalDigits).toPlainString()
                        + " " + tradingInfo.coinShortName);
            }
        }
    }

    private void setListeners() {
        typePullDownBox.setOnClickListener(new TypePullDownBoxView.OnTypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                orderType = type;
                // Type 0 is a limit order with editable price and turnover; any other type hides
                // both and shows marketPriceText, and orderType is kept for getOrderType.
                if (type == 0) {
                    marketPriceText.setVisibility(GONE);
                    priceLayout.setVisibility(VISIBLE);
                    turnoverEdit.setVisibility(VISIBLE);
                } else {
                    priceLayout.setVisibility(GONE);
                    turnoverEdit.setVisibility(GONE);
                    marketPriceText.setVisibility(VISIBLE);
                }
            }
        });
        // A price edit refreshes both the price value line and the turnover, while a count edit
        // refreshes only the turnover.
        priceAddSub.setOnClickListener(new AddSubView.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                updatePriceValue();
                updateTurnover();
            }
        });
        countAddSub.setOnClickListener(new AddSubView.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                updateTurnover();
            }
        });
        percent1Text.setOnClickListener(this);
        percent2Text.setOnClickListener(this);
        percent3Text.setOnClickListener(this);
        percent4Text.setOnClickListener(this);
        turnoverEdit.addTextChangedListener(new AmountTextWatcher());
        buyText.setOnClickListener(this);
        saleText.setOnClickListener(this);
    }

    /**
     * Replacing the trading info resets every field through updateHints, and the new tradeType
     * decides which list supplies the preloaded price.
     */
    public void setTradingInfo(TradingInfo tradingInfo, int tradeType) {
        this.tradingInfo = tradingInfo;
        this.tradeType = tradeType;
        updateHints();
    }

    public void setPrice(String price) {
        // A null or empty price is ignored, so the current price stays.
        if (price == null || price.length() == 0) {
            return;
        }

        priceAddSub.setNumber(price);
    }

    public String getPrice() {
        return priceAddSub.getNumber();
    }

    public String getCount() {
        return countAddSub.getNumber();
    }

    public int getOrderType() {
        return orderType;
    }

    public String getTurnoverAmount() {
        String value = turnoverEdit.getText().toString();
        // An empty turnover field is reported as "0", so callers always get a number string.
        return value == null || value.length() == 0 ? "0" : value;
    }

    /**
     * Switches which action button is visible and preloads the price the same way updateHints
     * does, but leaves count and turnover as they are.
     */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
        if (this.tradeType == 0) {
            buyText.setVisibility(VISIBLE);
            saleText.setVisibility(GONE);
        } else {
            saleText.setVisibility(VISIBLE);
            buyText.setVisibility(GONE);
        }

        if (tradingInfo != null) {
            if (this.tradeType == 0) {
                if (tradingInfo.S != null && tradingInfo.S.size() > 0) {
                    BS item = tradingInfo.S.get(0);
                    priceAddSub.setNumberWithNotify(NumberUtils.setScale(item.p, tradingInfo.decimalDigits).toPlainString(), false);
                }
            } else {
                if (tradingInfo.B != null && tradingInfo.B.size() > 0) {
                    BS item = tradingInfo.B.get(0);
                    priceAddSub.setNumberWithNotify(NumberUtils.setScale(item.p, tradingInfo.decimalDigits).toPlainString(), false);
                }
            }
        }

        updateAvailable();
    }

    private void updatePriceValue() {
        if (tradingInfo != null && tradingInfo.CParam != null) {
            // The price is passed to CParam.getLanguagePrice and the result is formatted into the
            // price_value string.
            BigDecimal price = new BigDecimal(priceAddSub.getNumber());
            valueText.setText(String.format(getResources().getString(R.string.price_value),
                    tradingInfo.CParam.getLanguagePrice(price)));
        }
    }

    private void updateTurnover() {
        if (tradingInfo != null) {
            BigDecimal price = new BigDecimal(priceAddSub.getNumber());
            BigDecimal count = new BigDecimal(countAddSub.getNumber());
            // Turnover is price times count, scaled to decimalDigits; for example price 0.5 and
            // count 3 give 1.5.
            BigDecimal turnover = price.multiply(count);
            // Turning recalcEnabled off around setText stops afterTextChanged from calling
            // updateCount and writing the count back.
            recalcEnabled = false;
            turnoverEdit.setText(NumberUtils.setScale(turnover, tradingInfo.decimalDigits).toPlainString());
            // Puts the cursor at the end of the rewritten text.
            turnoverEdit.setSelection(turnoverEdit.getText().length());
            recalcEnabled = true;
        }
    }

    /**
     * Inverse of updateTurnover: count = turnover / price, cut to decimalNum places. Empty
     * turnover text, a lone decimal point and a zero price are ignored.
     */
    private void updateCount() {
        String turnoverText = turnoverEdit.getText().toString();
        if (tradingInfo == null || turnoverText == null || turnoverText.length() == 0 || ".".equals(turnoverText)) {
            return;
        }

        BigDecimal turnover = new BigDecimal(turnoverText);
        BigDecimal price = new BigDecimal(priceAddSub.getNumber());
        if (price.signum() == 0) {
            return;
        }
        // ROUND_DOWN keeps the count within what the turnover pays for; turnover 1 at price 3 with
        // decimalNum 4 gives 0.3333.
        BigDecimal count = turnover.divide(price, tradingInfo.decimalNum, BigDecimal.ROUND_DOWN);
        countAddSub.setNumberWithNotify(count.toString(), false);
    }

    // Sets the count to n quarters of the available balance
    private void applyPercent(int n) {
        if (tradingInfo == null) {
            return;
        }
        if (tradeType == 0) {
            BigDecimal excess = tradingInfo.userExcess;
            // A null, zero or negative balance, or a zero price, leaves the count untouched.
            if (excess != null && excess.compareTo(BigDecimal.ZERO) > 0
                    && new BigDecimal(priceAddSub.getNumber()).signum() != 0) {
                // The largest count is userExcess divided by the price and truncated to decimalNum
                // places; excess 10, price 3 and decimalNum 2 give 3.33, and n = 2 then gives 3.33
                // × 2 / 4 = 1.665 before setScale brings it back to decimalNum places.
                BigDecimal total = excess.divide(new BigDecimal(priceAddSub.getNumber()),
                        tradingInfo.decimalNum, BigDecimal.ROUND_DOWN);
                // Dividing by 4 always gives a terminating decimal, so this divide without a scale
                // cannot throw for a non-terminating result.
                BigDecimal partial = total.multiply(new BigDecimal(n)).divide(new BigDecimal(4));
                partial = NumberUtils.setScale(partial, tradingInfo.decimalNum);
                countAddSub.setNumber(partial.toPlainString());
            }
        } else {
            // When selling, the count is a share of coinExcess itself and the price is not used; a
            // coinExcess of 8 with n = 3 gives 6.
            BigDecimal coinExcess = tradingInfo.coinExcess;
            if (coinExcess != null && coinExcess.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal partial = coinExcess.multiply(new BigDecimal(n)).divide(new BigDecimal(4));
                partial = NumberUtils.setScale(partial, tradingInfo.decimalNum);
                countAddSub.setNumber(partial.toPlainString());
            }
        }
    }

    private void lockClickBriefly(View view) {
        // The reset is posted on the clicked view, so clicks on any button are dropped until the
        // view's handler runs 200 ms later.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        // A second click on any of these buttons within the lock window is dropped.
        if (clickLocked) {
            return;
        } else {
            clickLocked = true;
            lockClickBriefly(view);
        }

        // The percent buttons apply one to four quarters of the balance; buy and sale are
        // forwarded only when a listener is set.
        switch (view.getId()) {
            case R.id.tv_buy:
                if (buySaleListener != null) {
                    buySaleListener.onBuy();
                }
                break;
            case R.id.tv_percent1:
                applyPercent(1);
                break;
            case R.id.tv_percent2:
                applyPercent(2);
                break;
            case R.id.tv_percent3:
                applyPercent(3);
                break;
            case R.id.tv_percent4:
                applyPercent(4);
                break;
            case R.id.tv_sale:
                if (buySaleListener != null) {
                    buySaleListener.onSale();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gets only the debounced button clicks; the listener reads the form itself through getPrice,
     * getCount, getOrderType and getTurnoverAmount.
     */
    public interface OnBuySaleListener {
        void onBuy();
        void onSale();
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; it only stores the order
     * listener and registers no click handler.
     */
    public void setOnClickListener(OnBuySaleListener buySaleListener) {
        this.buySaleListener = buySaleListener;
    }

    public class AmountTextWatcher implements TextWatcher {
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;
        private final int maxLength = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is recorded on every edit but nothing here reads it.
            selectionStart = turnoverEdit.getSelectionStart();
            selectionEnd = turnoverEdit.getSelectionEnd();

            // Only edits made by the user, not those from updateTurnover, recompute the count.
            if (recalcEnabled) {
                updateCount();
            }
        }
    }
}
