/*
 * Static application settings: the storage directories set by initStorage, the debug switches, and
 * the primary and backup HTTP and WebSocket base addresses. selectHosts copies the chosen pair
 * into currentHttpUrl and currentWsUrl, which are the fields other code should read. initStorage
 * must run with a Context before filesDir or storageDir are used, because both start as null.
 */
package com.lanrabex.tradeapp.config;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.utils.PermissionUtils;

import java.io.File;

public class AppConfig {

    // 文件存储
    public static String storageDir = null;// 程序的文件存储目录
    public static String filesDir = null;// 程序保存在私有空间的文件存储目录

    //区域
    public static String region = "china";

    //标识
    public static final String APP_TAG = "TradeData";

    // 程序是否开启Debug模式
    public static boolean debugMode = false;
    public static final boolean DEBUG = false;// 发布版：不显示切换服务器
    public static boolean testConfig = false;// 启动时读取的 test_config


    // 选择合适的 hosts
    public static boolean useBackupHost;

    static {
        selectHosts();
    }

    // 主/备 服务地址
    public static String httpUrl = "https://www.trade-host.example/";
    public static String backupHttpUrl = "http://203.0.113.10/";
    public static String wsUrl = "wss://www.trade-host.example/";
    public static String backupWsUrl = "ws://203.0.113.10/";

    /**
     * Static initializers run in source order, so the selectHosts call in the static block runs
     * before these addresses are assigned. These two assignments are what give the current fields
     * their starting values.
     */
    public static String currentHttpUrl = httpUrl;
    public static String currentWsUrl = wsUrl;

    public static boolean ready = false;

    public static void selectHosts() {
        if (debugMode) {
        }

        // useBackupHost is reset to false on every call, so the primary addresses are always the
        // ones chosen.
        useBackupHost = false;
        currentHttpUrl = useBackupHost ? backupHttpUrl : httpUrl;
        currentWsUrl = useBackupHost ? backupWsUrl : wsUrl;
    }

    public static void initStorage(Context context) {
        if (context != null) {
            // Private app storage is used when the write permission is missing and either the
            // device is below Marshmallow or the permission check also reports it lacking. In
            // every other case a folder named after APP_TAG on external storage is used.
            if (!PermissionUtils.getInstance().hasPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    (!PermissionUtils.getInstance().isMarshmallowOrAbove() || PermissionUtils.lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                storageDir = context.getFilesDir().getAbsolutePath() + "/";
            } else {
                // 默认对外(SD卡)存储
                storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_TAG + "/";
            }
        }
        // filesDir always points at the app's private files directory with a trailing slash,
        // whichever storageDir was chosen.
        filesDir = context.getFilesDir().getAbsolutePath() + "/";

        // Cuts off the trailing slash, so "…/files/" becomes "…/files". That directory is then
        // created, and a plain file with the same name is deleted first.
        String directoryPath = storageDir.substring(0, storageDir.lastIndexOf("/"));
        File directory = new File(directoryPath);
        if (!directory.exists() || !directory.isDirectory()) {
            if (directory.exists() && !directory.isDirectory()) {
                directory.delete();
            }
            directory.mkdirs();
        }

        File systemPicDir = new File(directoryPath);
        if (!systemPicDir.exists()) {
            systemPicDir.mkdirs();// 创建文件夹
        }
    }

}
