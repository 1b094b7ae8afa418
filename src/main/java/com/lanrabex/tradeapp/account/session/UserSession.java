/*
 * Holds the signed-in user's UserInfoBean both in memory and as a JSON file under
 * AppConfig.filesDir, so the account survives app restarts. saveUserInfo writes the file and sets
 * the in-memory copy. The getters load the user lazily through loadUserInfo, which reads the file
 * only while the is_login preference is true. clearUserInfo deletes the file and drops the
 * singleton, so the next getInstance starts empty. AppConfig.initStorage must set filesDir before
 * any file access, because concatenating a null filesDir gives a path that starts with "null".
 */
package com.lanrabex.tradeapp.account.session;

import android.text.TextUtils;

import com.lanrabex.tradeapp.account.bean.UserInfoBean;
import com.lanrabex.tradeapp.config.AppConfig;
import com.lanrabex.tradeapp.utils.JsonUtils;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UserSession {

    private static UserSession instance;
    private static String TAG = UserSession.class.getSimpleName();

    private UserInfoBean userInfo;

    private UserSession() {
    }

    /**
     * Creates the instance on first use; after clearUserInfo has nulled it, the next call builds a
     * fresh one.
     */
    public static UserSession getInstance() {
        if(instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Returns 0 when no user is cached or can be loaded, for example before login or after
     * clearUserInfo.
     */
    public int getUserId() {
        if(userInfo == null) {
            userInfo = loadUserInfo();
        }
        if(userInfo != null) {
            return userInfo.userId;
        }
        return 0;
    }

    public String getEmail() {
        if(userInfo == null) {
            userInfo = loadUserInfo();
        }
        if(userInfo != null && userInfo.email != null) {
            return userInfo.email;
        }
        return "";
    }

    /**
     * Uses the token from the cached bean when it is non-empty. Otherwise, if the is_login flag is
     * set, it falls back to the user_token preference; if not, it returns an empty string.
     */
    public String getToken() {
        if(userInfo == null) {
            userInfo = loadUserInfo();
        }
        String token = "";
        if(userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
            token = userInfo.token;
        } else if(isLoggedIn()){
            token = PreferenceHelper.getInstance().getString("user_token", "");
        }
        return token;
    }

    public boolean isLoggedIn() {
        return PreferenceHelper.getInstance().getBoolean("is_login");
    }

    /**
     * Save user account information to local after logged in
     */
    public synchronized void saveUserInfo(UserInfoBean userInfo) {
        // Any IOException is printed and swallowed. The in-memory copy is still set at the end, so
        // the session works for this run even if the file was not written.
        try {
            LogUtils.log(TAG, TAG, "saveUserInfo");
            File dirFile = new File(AppConfig.filesDir + "system_information");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(AppConfig.filesDir + "system_information", "information");
            if (file.exists()) {
                // The old file is deleted and recreated, so the previous user's data is fully
                // replaced rather than appended to.
                file.delete();
            }
            file.createNewFile();

            byte[] info = JsonUtils.toJson(userInfo).getBytes();
            OutputStream fos = new FileOutputStream(file);
            fos.write(info);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.userInfo = userInfo;
    }

    /**
     * Clear user account information when log out
     */
    public synchronized void clearUserInfo() {
        File file = new File(AppConfig.filesDir + "system_information", "information");
        if (file.exists()) {
            file.delete();
        }
        // Nulling the static instance means any caller still holding this object keeps a cleared
        // copy, while getInstance hands out a new one.
        if(instance != null) {
            instance = null;
        }
        if(userInfo != null) {
            userInfo = null;
        }
    }

    /**
     * Load user account information from local cache
     */
    public synchronized UserInfoBean loadUserInfo() {
        // When is_login is false this returns null without reading the file, even if a saved file
        // exists.
        if(isLoggedIn()) {
            if (this.userInfo != null) {
                return userInfo;
            }
            LogUtils.log(TAG, TAG, "getUserInfo");
            File file = new File(AppConfig.filesDir + "system_information", "information");
            if (file.exists()) {
                // closed also when the saved file does not parse
                try (InputStream fis = new FileInputStream(file)) {
                    UserInfoBean userInfo = JsonUtils.fromJson(fis, UserInfoBean.class);
                    // A null parse result falls through to the final return null; read and parse
                    // exceptions are printed and end the same way.
                    if (userInfo != null) {
                        return userInfo;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
