/*
 * Account screen fragment. After onCreateView finds the views, it fills the ID and email from the
 * cached UserSession and labels the server switch. Whenever it becomes visible while logged in, it
 * refreshes those labels from the individual-center request. One click handler serves five rows,
 * gated by a shared flag that a delayed task clears after 500 ms. Logout goes through a confirm
 * dialog built once, calls the logout endpoint, and on success notifies the registered
 * LogOutListener before clearing the session. The server row, shown only when AppConfig.ready,
 * flips the persisted "test_config" flag and schedules an app restart.
 */
package com.lanrabex.tradeapp.my.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.config.AppConfig;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.logout.LogoutDialog;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.my.bean.IndividualInfo;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.BindPhoneDialog;
import com.lanrabex.tradeapp.view.IdentityAuthenticationDialog;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MyFragment.class.getSimpleName();

    private RelativeLayout identityAuthLayout, phoneVerifyLayout, settingLayout;
    private TextView authStateView, verifyStateView;

    private TextView logoutView;

    private ImageView ivIcon;
    private TextView accountView;
    private TextView idView;
    private TextView levelView;

    private RelativeLayout switchServerLayout;
    private TextView switchServerView;
    private TextView currentServerView;

    /**
     * Shared by every row: it is true from the first click until the delayed reset runs, so a
     * second tap on any row within 500 ms is dropped.
     */
    private boolean clickLocked;
    /**
     * Built on the first logout tap and reused afterwards; its listener dismisses this same
     * instance.
     */
    private AlertDialog logoutDialog;

    /**
     * Stores param1 in the arguments bundle under the key "agrs1" exactly as spelled, so any
     * reader must use that same key.
     */
    public static MyFragment newInstance(String param1) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initViews(view);
        // Must follow initViews, since it writes to the views found there; it also fills the ID
        // and email from the session before any network reply arrives.
        updateServerLabels();
        bindListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        //需要向后台请求userinfo数据
        if (UserSession.getInstance().isLoggedIn()) {
            // Passes (false, true), so the fetch runs only if the fragment is not hidden, which
            // avoids a request for a screen the user cannot see.
            loadUserInfo(false, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when the host shows or hides the fragment; only the shown case for a logged-in
        // user triggers a refresh.
        if (!hidden && UserSession.getInstance().isLoggedIn()) {
            //如果是已经登录的用户,更新他的用户信息
            loadUserInfo(true, false);
        }
    }

    public void initViews(View mRoot) {

        ivIcon = mRoot.findViewById(R.id.iv_icon);
        accountView = mRoot.findViewById(R.id.tv_account);
        idView = mRoot.findViewById(R.id.tv_id);
        identityAuthLayout = mRoot.findViewById(R.id.rl_identity_authentication);
        phoneVerifyLayout = mRoot.findViewById(R.id.rl_phone_verify);
        settingLayout = mRoot.findViewById(R.id.rl_set);
        levelView = mRoot.findViewById(R.id.tv_level);
        authStateView = mRoot.findViewById(R.id.tv_authentication_state);
        verifyStateView = mRoot.findViewById(R.id.tv_verify_state);
        logoutView = mRoot.findViewById(R.id.tv_logout);
        switchServerLayout = mRoot.findViewById(R.id.rl_switch_server);
        switchServerView = mRoot.findViewById(R.id.tv_switch_server);
        currentServerView = mRoot.findViewById(R.id.tv_current_server);
        // The server switch row exists only when AppConfig.ready is true; otherwise it is gone and
        // updateServerLabels leaves its labels untouched.
        if (AppConfig.ready) {
            switchServerLayout.setVisibility(View.VISIBLE);
        } else {
            switchServerLayout.setVisibility(View.GONE);
        }
    }

    public void updateServerLabels() {
        if (UserSession.getInstance().isLoggedIn()) {
            showAccountInfo();
        }
        if (AppConfig.ready) {
            // Re-reads the persisted flag into AppConfig.debugMode so the labels match the stored
            // choice; an unset flag counts as false and the labels show the live server.
            AppConfig.debugMode = PreferenceHelper.getInstance().getBoolean("test_config", false);
            if (AppConfig.debugMode) {
                switchServerView.setText("切换到正式服务器");
                currentServerView.setText("当前：测试");
            } else {
                switchServerView.setText("切换到测试服务器");
                currentServerView.setText("当前：正式");
            }
        }
    }

    /**
     * Fetches for exactly two flag pairs: (true, false) from onHiddenChanged always requests, and
     * (false, true) from onResume requests only if the fragment is not hidden. (true, true) and
     * (false, false) do nothing. For example, a resumed but hidden fragment passes (false, true)
     * with isHidden() true and skips the call.
     */
    private void loadUserInfo(boolean onHiddenChanged, boolean onResume) {
        //如果用户已经登录,显示他的个人信息
        if (onHiddenChanged && onResume == false || (onHiddenChanged == false && onResume == true && this.isHidden() == false)) {

            ApiManager.getInstance().getApiService().getIndividualCenter().compose(getTransformer()).subscribe(new RequestObserver<IndividualInfo>(getActivity()) {
                @Override
                protected void onSuccess(ResponseData<IndividualInfo> responseData) throws Exception {
                    IndividualInfo data = responseData.getData();
                    // A null payload leaves every label as it was; a null log keeps the ID and
                    // email written earlier by showAccountInfo.
                    if (data != null) {
                        IndividualInfo.LogBean log = data.log;
                        if (log != null) {
                            idView.setText("ID：" + log.fkey1);
                            accountView.setText(log.fkey2);
                        }
                        // The real-name flag picks between the verified and unverified strings;
                        // the Google flag below picks open or close for the second status label.
                        if (data.fhasRealValidate) {
                            authStateView.setText(getString(R.string.verified));
                        } else {
                            authStateView.setText(getString(R.string.unverified));
                        }
                        if (data.fgoogleValidate) {
                            verifyStateView.setText(getString(R.string.open));
                        } else {
                            verifyStateView.setText(getString(R.string.close));
                        }
                    }
                }

                // Errors are swallowed, so a failed refresh keeps whatever the labels showed
                // before.
                @Override
                protected void onError(Throwable e, boolean isNetWorkError) throws Exception {

                }

            });
        }
    }

    public void bindListeners() {
        logoutView.setOnClickListener(this);
        identityAuthLayout.setOnClickListener(this);
        phoneVerifyLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        switchServerLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (!clickLocked) {
            clickLocked = true;
            // The unlock is posted before the click is dispatched, so it is queued whichever
            // branch runs.
            disableClickBriefly(view);

            switch (view.getId()) {

                case R.id.rl_identity_authentication:
                    new IdentityAuthenticationDialog(getContext()).show();
                    break;
                case R.id.rl_phone_verify:
                    new BindPhoneDialog(getContext()).show();

                    break;
                case R.id.rl_set:
                    Navigator.getInstance().toSet(getActivity());
                    break;
                case R.id.tv_logout:
                    // Only the first tap creates the dialog; later taps reuse it and just call
                    // show().
                    if (logoutDialog == null) {
                        logoutDialog = LogoutDialog.showLogoutDialog(getActivity(), new LogoutDialog.LogoutListener() {

                            @Override
                            public void onCancel() {
                                logoutDialog.dismiss();
                            }

                            @Override
                            public void onConfirm(String inputText) {
                                // Dismisses first, then calls the logout endpoint; the typed
                                // inputText is not used.
                                logoutDialog.dismiss();
                                logout();
                            }
                        });
                    }
                    logoutDialog.show();
                    break;
                case R.id.rl_switch_server:
                    // Toggles the persisted "test_config" flag that updateServerLabels reads: true
                    // becomes false, and false or unset becomes true. The application then
                    // schedules a restart, and the case falls into default, which only breaks.
                    AppConfig.debugMode = PreferenceHelper.getInstance().getBoolean("test_config", false);
                    if (AppConfig.debugMode) {
                        PreferenceHelper.getInstance().putBoolean("test_config", false);
                    } else {
                        PreferenceHelper.getInstance().putBoolean("test_config", true);
                    }
                    MyApplication.getInstance().scheduleRestart();
                default:
                    break;
            }

        }
    }

    /**
     * Posts the reset on the view's message queue 500 ms later; clickLocked is cleared only here.
     */
    private void disableClickBriefly(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }

    private void showAccountInfo() {
        accountView.setText(UserSession.getInstance().getEmail());

        // The user id is turned into a string and substituted into the user_id format resource.
        idView.setText(String.format(getString(R.string.user_id), UserSession.getInstance().getUserId() + ""));
    }

    /**
     * On success the order is: clear the "is_login" preference, show a toast, notify the listener,
     * then clear UserSession, so the listener still sees the old session data.
     */
    private void logout() {
        ApiManager.getInstance().getApiService().logout().compose(getTransformer()).subscribe(new RequestObserver(getActivity()) {
            @Override
            protected void onSuccess(ResponseData responseData) throws Exception {
                PreferenceHelper.getInstance().putBoolean("is_login", false);
                ToastUtils.showToast(getActivity(), R.string.logout_success, 500);
                if (logOutListener != null) {
                    logOutListener.onLogOut();
                }

                UserSession.getInstance().clearUserInfo();

            }

            @Override
            protected void onFailure(ResponseData responseData) throws Exception {
                // A server-side refusal only shows a toast; the session and the "is_login" flag
                // stay as they were.
                ToastUtils.showToast(getActivity(), R.string.logout_failed, 500);

            }

            @Override
            protected void onError(Throwable e, boolean isNetWorkError) throws Exception {
                // Transport errors are only printed; no toast is shown and the session is kept.
                e.printStackTrace();
            }
        });
    }

    /**
     * A single optional listener that setOnLogOutListener replaces; null means no callback after
     * logout.
     */
    private LogOutListener logOutListener;

    public void setOnLogOutListener(LogOutListener listener) {
        this.logOutListener = listener;
    }

    public interface LogOutListener {
        //登出成功接口
        void onLogOut();
    }
}
