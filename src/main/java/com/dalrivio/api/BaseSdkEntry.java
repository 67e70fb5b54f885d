package com.dalrivio.api;

import android.content.Context;
import android.util.Log;

import com.vecore.VECore;
import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.api.callback.IExportCallBack;
import com.dalrivio.api.manager.ExportConfiguration;

import java.io.File;

/**
 * Entry of the editing SDK: engine start-up, the configurations and the app's export callback.
 */
public class BaseSdkEntry {
    private static final String TAG = "SdkEntry";
    private static final SdkService sSdkService = new SdkService();
    private static IExportCallBack sExportCallBack;
    private static File sCacheDir;
    private static boolean sDebugLog = false;
    private static String sBaiduApiKey;
    private static String sBaiduSecretKey;
    private static String sTencentSecretId;
    private static String sTencentSecretKey;

    public static SdkService getSdkService() {
        return sSdkService;
    }

    /** Whether the engine accepted the app key. */
    public static boolean isInitialized() {
        return VECore.isInitialized();
    }

    public static IExportCallBack getExportCallBack() {
        return sExportCallBack;
    }

    public static void enableDebugLog(boolean enable) {
        sDebugLog = enable;
    }

    /** Credentials of the speech-to-text service used for subtitles. */
    public static void setBaiduKey(String apiKey, String secretKey) {
        sBaiduApiKey = apiKey;
        sBaiduSecretKey = secretKey;
    }

    /** Credentials of the speech-to-text service used for subtitles. */
    public static void setTencentKey(String secretId, String secretKey) {
        sTencentSecretId = secretId;
        sTencentSecretKey = secretKey;
    }

    /**
     * Hands the app key and secret to the engine, which verifies them, and keeps the export
     * callback and the default export folder (rootPath).
     *
     * @return whether the engine is initialised
     */
    protected static boolean initializeSdk(Context context, String rootPath, String appKey, String appSecret,
                                           IExportCallBack callBack) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CoreUtils.init(app);
        sExportCallBack = callBack;
        sCacheDir = new File(rootPath, "cache");
        sCacheDir.mkdirs();
        sSdkService.initConfiguration(new ExportConfiguration.Builder()
                .setSavePath(rootPath).get(), null);
        boolean ok = VECore.initialize(app, sCacheDir.getAbsolutePath(), appKey, appSecret);
        if (sDebugLog) {
            Log.d(TAG, "initialize: root " + rootPath + ", engine initialised " + ok);
        }
        return ok;
    }

    /** The engine's cache folder, null before initialisation. */
    protected static File getCacheDir() {
        return sCacheDir;
    }
}
