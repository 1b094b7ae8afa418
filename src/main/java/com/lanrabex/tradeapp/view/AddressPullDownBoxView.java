/*
 * A drop-down field for choosing a withdrawal address. Tapping the trigger row shows a full-width
 * popup list below the view and turns the arrow 180 degrees; dismissing the popup turns it back.
 * Picking an entry sends its label and address to OnAddressSelectedListener and closes the popup.
 * The "new address" row opens the add-address screen with the parameters from setTradeParams.
 * onAddressAdded appends the entry from the returned Intent. Taps share a 200 ms lock.
 */
package com.lanrabex.tradeapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.adapter.AddressListAdapter;
import com.lanrabex.tradeapp.fund.bean.WithdrawAddListBean;
import com.lanrabex.tradeapp.fund.holder.AddressHolder;
import com.lanrabex.tradeapp.main.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 提币地址选框
 */
public class AddressPullDownBoxView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private PopupWindow popupWindow;
    private OnAddressSelectedListener listener;
    private TextView typeTextView;
    private ImageView arrowImage;
    private TextView newAddressView;//添加新地址
    private RecyclerView recyclerView;
    private AddressListAdapter addressAdapter;
    private boolean clickLocked;//防重复点击
    private String memo;
    private String coinSymbol;
    private String chainName;
    /**
     * The list handed to AddressListAdapter; item clicks index it by position.
     */
    private List<WithdrawAddListBean> addressList = new ArrayList<>();

    /**
     * The first context goes to the superclass. The second is stored and used for inflating,
     * building the popup, navigating and hiding the keyboard.
     */
    public AddressPullDownBoxView(Context context,Context context1) {
        super(context);
        this.context = context1;
        initView();
    }

    public AddressPullDownBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AddressPullDownBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.pull_down_box_layout, null);
        typeTextView = layout.findViewById(R.id.tv_type);
        arrowImage = layout.findViewById(R.id.iv_arrow);
        //点击事件
        layout.findViewById(R.id.rl_triger).setOnClickListener(this);
        addView(layout);
        typeTextView.setText(R.string.address);
        afterInit();
    }

    /**
     * 设置数据列表
     * @param addresses
     */
    public void setData(List<WithdrawAddListBean> addresses){
        // Replaces the list with the current coin's addresses, and rebuilds the popup and adapter on
        // every call. It must run before the popup can open or before onAddressAdded and the
        // new-address tap, which use the adapter and popup it creates.
        addressList.clear();
        addressList.addAll(addresses);
        View contentView = View.inflate(context, R.layout.address_pull_down_popup_layout, null);

        newAddressView = contentView.findViewById(R.id.tv_new_address);
        newAddressView.setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.recyclerview_address);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        addressAdapter = new AddressListAdapter(context, addressList);
        addressAdapter.setOnItemClickListener(new AddressListAdapter.AddressItemClickListener() {
            @Override
            public void onItemClick(AddressHolder holder, int pos) {
                WithdrawAddListBean item = addressList.get(pos);
                // With no listener set, the tap does nothing and the popup stays open.
                if(listener != null){
                    listener.onAddressSelected(item.labelName,item.addressWithdraw);
                    dismissPopup();
                }
            }
        });
        recyclerView.setAdapter(addressAdapter);
        // Full width and as tall as its content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        // Focusable, outside-touchable and given a background drawable, so a tap outside closes
        // the popup. That runs the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.animate().rotation(0);
            }
        });

    }

    /**
     * 添加新地址后的回调
     *
     */
    public void onAddressAdded(Intent intent){
        // A null Intent is ignored. Otherwise the "remark" and "address" extras are appended at
        // the end of the list even if the same address is already there, and the list is redrawn.
        if(intent!=null){
            String remark = intent.getStringExtra("remark");
            String address = intent.getStringExtra("address");
            WithdrawAddListBean addressBean = new WithdrawAddListBean();
            addressBean.addressWithdraw = address;
            addressBean.labelName = remark;
            addressList.add(addressBean);
            addressAdapter.notifyDataSetChanged();
        }
    }
    private void afterInit() {

    }


    @Override
    public void onClick(View view) {
        if(clickLocked){
            return;
        }
        clickLocked = true;
        disableClickTemporarily(view);
        switch(view.getId()){
            case R.id.iv_arrow:
            case R.id.tv_type:
            case R.id.rl_triger:
                // The popup is anchored to this whole view, not to the row that was tapped.
                showPopup(this);
                // The keyboard is hidden only when the stored context is an Activity.
                if(context instanceof Activity){
                    hideKeyboard((Activity)context);
                }
                break;
            case R.id.tv_new_address:

                // The stored context is cast to Activity, and the coin, chain and memo come from
                // setTradeParams. Fields that were never set are passed as null.
                Navigator.getInstance().toAddAddress((Activity) context, coinSymbol, chainName, memo, 2);

                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 隐藏虚拟键盘
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager)  activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Does nothing when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, or
        // when no view has focus to supply a window token.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setDefaultType(String text) {
        typeTextView.setText(text);
    }


    private void disableClickTemporarily(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 200);
    }


    private void showPopup(View anchorView) {
        // Nothing opens before setData has built the popup.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchorView);
            //刷新图标动画旋转方向
            arrowImage.animate().rotation(180f);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String nickName,String address);
    }

    /**
     * This overloads View.setOnClickListener by parameter type and registers the address-selection
     * callback.
     */
    public void setOnClickListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置添加新地址所需的参数
     * @param coinNo
     * @param chainName
     * @param memo
     */
    public void setTradeParams(String coinNo,String chainName,String memo){
        // coinNo is stored as coinSymbol and later passed to the add-address navigation.
        this.coinSymbol = coinNo;
        this.chainName = chainName;
        this.memo = memo;
    }
}
