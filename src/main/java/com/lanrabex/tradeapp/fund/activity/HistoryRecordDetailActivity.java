/*
 * Read-only detail of one recharge or withdrawal record, passed in as a serialized
 * FundRecord.DataBean under "record_data". "record_type" 0 picks the recharge layout and the data
 * sub-record. Any other value picks the withdrawal layout, the operation sub-record, and hides the
 * transaction hash and bottom sections. Coin fields fill the name, precision and required
 * confirmations, and the sub-record fills the amount, state, confirmations and address. Taps are
 * locked for one second after each accepted click, and only back and copy-hash do anything.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.bean.FundRecord;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.utils.ClipboardUtils;
import com.lanrabex.tradeapp.utils.DateUtils;
import com.lanrabex.tradeapp.utils.NumberUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.Date;

public class HistoryRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    // Log tag
    private static final String TAG = HistoryRecordDetailActivity.class.getSimpleName();

    // 返回图标
    private ImageView ivBack;
    // 标题
    private TextView tvTitle;
    // 币种图标
    private ImageView ivIcon;
    // 币种名称
    private TextView tvName;
    // 币种全称
    private TextView tvText;
    // 充提币数量
    private TextView tvCount;
    // 状态
    private TextView tvState;
    // 区块确认数
    private TextView tvBlockConfirm;
    // 地址
    private TextView tvAddress;
    // 交易哈希
    private TextView tvTxid;
    // 时间
    private TextView tvDatetime;
    // 复制交易哈希
    private TextView tvCopyTxid;
    // 查询交易哈希
    private TextView tvCheckTxid;

    // 防止快速点击事件的标志
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record_detail);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        tvText = findViewById(R.id.tv_text);
        tvCount = findViewById(R.id.tv_count);
        tvState = findViewById(R.id.tv_state);
        tvBlockConfirm = findViewById(R.id.tv_block_confirm);
        tvAddress = findViewById(R.id.tv_address);
        tvTxid = findViewById(R.id.tv_txid);
        tvDatetime = findViewById(R.id.tv_datetime);
        tvCopyTxid = findViewById(R.id.tv_copy_txid);
        tvCheckTxid = findViewById(R.id.tv_check_txid);

        // 隐藏查询交易哈希
        tvCheckTxid.setVisibility(View.GONE);
    }

    public void initData() {
        // 上一个页面传递过来的数据
        Intent intent = getIntent();
        int type = intent.getIntExtra("record_type", 0);
        // The record must be present. Its coin, or the chosen sub-record, may be null, and the
        // code below skips the fields that need them.
        FundRecord.DataBean data = (FundRecord.DataBean) intent.getSerializableExtra("record_data");
        FundRecord.DataBean.CoinBean coinBean = data.coin;
        FundRecord.DataBean.SubDataBean subData;

        // Only 0 means recharge, so an unexpected type such as 2 is shown as a withdrawal.
        if (type == 0) {
            subData = data.data;
            tvTitle.setText(R.string.recharge_detail);
            tvTxid.setText(data.txid);
        } else {
            subData = data.operation;
            tvTitle.setText(R.string.withdraw_detail);
            // 提币无哈希交易（隐藏）
            findViewById(R.id.layout_txid).setVisibility(View.GONE);
            findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }

        if (coinBean != null) {
            // 币种名称（英文名缩写）
            tvName.setText(coinBean.fShortName.toUpperCase());
            // 币种全称
            tvText.setText(coinBean.englishName);
            // 时间
            if (subData != null) {
                // The date needs both the coin and the sub-record. If either is null, tvDatetime
                // keeps its layout text.
                tvDatetime.setText(DateUtils.formatDate(new Date(subData.fcreateTime)));
            }
        }

        if (subData != null) {
            // 充提币数额（截取交易精度）
            if (coinBean != null) {
                // The amount is cut to the coin's withdrawDigits decimals by NumberUtils.scale.
                // toPlainString avoids exponent notation, so a tiny amount prints as 0.0000001 and
                // not 1E-7.
                BigDecimal count = NumberUtils.scale(new BigDecimal(subData.famount), coinBean.withdrawDigits);
                tvCount.setText(count.toPlainString());
            }
            // 状态
            tvState.setText(subData.fstatus_s);
            // 确认数
            if (coinBean != null) {
                // Shown as done/required; for example 3 confirmations of a required 12 read
                // "3/12".
                tvBlockConfirm.setText(subData.fconfirmations + "/" + coinBean.fconfirmNum);
            }
            // 币种地址
            if (type == 0) {
                // Recharge and withdrawal records keep their address in different fields, so the
                // same type switch as above picks one.
                tvAddress.setText(subData.recharge_virtual_address);
            } else {
                tvAddress.setText(subData.withdraw_virtual_address);
            }
        }
    }

    public void initListeners() {
        ivBack.setOnClickListener(this);
        tvCopyTxid.setOnClickListener(this);
        tvCheckTxid.setOnClickListener(this);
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
            case R.id.tv_copy_txid:
                // Copies whatever tvTxid shows. For withdrawals the bottom layout holding this
                // button is hidden, so only recharges can reach it.
                ClipboardUtils.copyText(this, tvTxid.getText().toString());
                ToastUtils.showToast(this, R.string.copy_success, 500);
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
}
