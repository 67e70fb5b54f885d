/*
 * Drives a native speech-synthesis engine and sends its audio either to an AudioPlayer for live
 * playback or to a file in the external cache. Credentials and the access token are static, so
 * setKey and initToken serve every instance, and the engine is initialized lazily with a JSON
 * ticket built from them. Engine events become AudioPlayer calls and TtsCallback notifications.
 * b_savewav, set by each startTts call, picks the route for every chunk of the run.
 */
package com.dalrivio.publik.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.tts.token.AccessToken;
import com.dalrivio.publik.utils.AppConfiguration;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsBasic {
    private static final String TAG = "TtsBasic";
    private static String mAppKey;
    private static String mToken;
    private static String mAccessKeyId;
    private static String mAccessKeySecret;
    /**
     * Length of the latest data chunk, checked when the END event arrives.
     */
    private int dataSize;
    Toast mToast;
    public String CN_PREVIEW = "语音合成服务，通过先进的深度学习技术，将文本转换成自然流畅的语音。目前有多种音色可供选择，并提供调节语速、语调、音量等功能。适用于智能客服、语音交互、文学有声阅读和无障碍播报等场景。";
    private OutputStream output_file = null;
    private TtsCallback ttsCallback;
    private AudioPlayer mAudioTrack;
    /**
     * true sends data to the output file and leaves the player idle; false queues it in the
     * player. Cleared when a run's last chunk is 40 bytes.
     */
    public boolean b_savewav = true;
    private Context context;
    public String musicPath;
    String asset_path;

    public boolean initialized = false;

    public TtsBasic(Context context, AudioPlayer audioPlayer, TtsCallback ttsCallback) {
        this.ttsCallback = ttsCallback;
        mAudioTrack = audioPlayer;
        this.context = context;

        asset_path = CommonUtils.getModelPath(context);
        // On copy failure the constructor returns early with the callbacks stored and initialized
        // still false.
        if(false == CommonUtils.copyAssetsData(context)) {
            Log.i("TtsBasic", "copy assets failed");
            return;
        }else {
            Log.i("TtsBasic", "copy assets data done");
        }

    }

    public boolean initTts() {
        // A failed Initialize leaves initialized false, so this call or the next startTts tries
        // again.
        if (!initialized) {
            int ret = Initialize(asset_path);
            if (ret == 0) {
                this.initialized = true;
            }
        }
        return this.initialized;
    }

    public void setParamTts(String font_name, String encode_type, String sample_rate) {
        // Null or empty rate and encoding keep the engine's current values, which are 16000 and
        // pcm after Initialize unless changed; font_name is always passed on.
        if(null != sample_rate && false == sample_rate.equals("")) {
            NativeNui.GetInstance().setparamTts("sample_rate",sample_rate);
        }


        if(null != encode_type && false == encode_type.equals("")) {
            NativeNui.GetInstance().setparamTts("encode_type",encode_type);
        }

        NativeNui.GetInstance().setparamTts("font_name", font_name);
    }

    public void startTts(final String ttsText, boolean b_savewav, String font_name, String encode_type, String sample_rate) {
        // Stored before the empty-text check, so even an ignored call changes where data from a
        // run still in progress goes.
        this.b_savewav = b_savewav;
        if (TextUtils.isEmpty(ttsText)) {
            return;
        }
        if(this.initialized == false) {
            int ret = Initialize(asset_path);
            if (ret == 0) {
                this.initialized = true;
            }
        }

        setParamTts(font_name,encode_type,sample_rate);
        if(b_savewav) {
            try {
                // Each saved run gets its own file, named by the current time in milliseconds, in
                // a mit folder of the external cache.
                musicPath = context.getExternalCacheDir().getAbsolutePath() + "/mit/" + System.currentTimeMillis() + ".mp3";
                File file = new File(musicPath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                output_file = new FileOutputStream(musicPath);
            } catch (IOException e) {
                // output_file ends up null, so synthesis still starts but its data is written
                // nowhere.
                closeOutput();
                e.printStackTrace();
            }
        }
        NativeNui.GetInstance().startTts("1","",ttsText);
    }

    private void closeOutput() {
        // Clearing the field first means the data callback, which copies output_file to a local,
        // stops picking the stream up; a second call finds null and does nothing.
        OutputStream out = output_file;
        output_file = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void ttsQuit() {
        mAudioTrack.stop();
        closeOutput();
        // Releases the engine; initialized is cleared only when release returns 0, so a later
        // startTts reinitializes.
        if(0 == NativeNui.GetInstance().tts_release()) {
            initialized = false;
        }
    }

    /**
     * Unlike ttsQuit, the engine stays initialized for the next startTts.
     */
    public void ttsCancel() {
        mAudioTrack.stop();
        closeOutput();
        NativeNui.GetInstance().cancelTts("");
    }

    public void ttsPause() {
        NativeNui.GetInstance().pauseTts();
        mAudioTrack.pause();
    }

    public void ttsResume() {
        NativeNui.GetInstance().resumeTts();
        // resume() keeps the finish flag, so playOver still fires when the queue drains.
        mAudioTrack.resume();
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    private int Initialize(String path) {
        int ret = NativeNui.GetInstance().tts_initialize(new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent event, String task_id, int ret_code) {
                if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    // When saving, playback is not started here and chunks are not queued in
                    // the player.
                    if (!b_savewav)
                        mAudioTrack.play();
                    ttsCallback.ttsStart(b_savewav);
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                    // The worker then calls playOver once the queue drains; when not saving that
                    // is the only end signal, because ttsEnd is sent only when b_savewav is set.
                    mAudioTrack.isFinishSend(true);
                    // If the last chunk received was exactly 40 bytes long, the run is reported as
                    // error 40. Saving is then turned off, so ttsEnd is not called; the file is
                    // still closed here.
                    if (dataSize == 40){
                        b_savewav = false;
                        closeOutput();
                        ttsCallback.ttsError(40);
                    }
                    if (b_savewav) {
                        ttsCallback.ttsEnd();
                        closeOutput();
                    }
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioTrack.pause();
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioTrack.resume();
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                    // The player is not stopped here, so chunks already queued keep playing.
                    closeOutput();
                    ttsCallback.ttsError(ret_code);
                }
            }

            @Override
            public void onTtsDataCallback(String info,int info_len,byte[] data) {
                if(info.length() > 0) {
                    Log.i(TAG, "info: " + info);
                }
                // Set before the length check, so an empty last chunk resets it to 0: chunks of
                // 3200 then 40 bytes before END report error 40, while 3200, 40, 0 do not.
                dataSize=data.length;
                if (data.length > 0) {
                    // Each chunk goes to one place: the player queue when not saving, otherwise
                    // the open file, if any.
                    if (!b_savewav)
                        mAudioTrack.setAudioData(data);
                    OutputStream out = output_file;
                    if (b_savewav && out != null) {
                        try {
                            out.write(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onTtsVolCallback(int vol) {
                Log.i(TAG,"tts vol "+ vol);

            }
        }, genTicket(path), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);

        if (ret != 0) {
            Log.i(TAG,"create failed");
        }
        // These defaults are applied whether or not initialization succeeded; 16000 Hz PCM is the
        // format AudioPlayer's track is built for.
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        NativeNui.GetInstance().setparamTts("encode_type","pcm");
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        NativeNui.GetInstance().setparamTts("volume", "1");
        return ret;
    }

    private String genTicket(String workpath) {
        // Packs app key, token, device id, gateway address and workspace path; on a JSONException
        // the initial value of values is returned.
        JSONObject object = new JSONObject();
        String values = "";
        try {
            object.put("app_key", mAppKey);
            object.put("token", mToken);
            object.put("device_id", Utils.getDeviceId());
            object.put("url","wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("workspace",workpath);
            values = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

        /**
         * Stored statically for all instances; the token is obtained separately by initToken.
         */
        public static void setKey(String appkey, String id, String secret){
            mAppKey = appkey;
            mAccessKeyId = id;
            mAccessKeySecret = secret;
        }
        public static boolean isAvailable(){
            // Checks the app key and access pair only, not whether a token is held.
            return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAccessKeyId) && !TextUtils.isEmpty(mAccessKeySecret);
        }

        public static void initToken(final Context appContext) {
            // Runs only while no token is held. A cached token is used at once; then, if
            // checkNetworkInfo returns non-zero, a fresh one is fetched on a pool thread and
            // replaces the field and the cache when non-empty. A ticket built before the fetch
            // ends carries the cached token.
            if(TextUtils.isEmpty(mToken)){
                String cacheTTSToken = AppConfiguration.getCacheTTSToken();
                if(!TextUtils.isEmpty(cacheTTSToken)){
                    mToken = cacheTTSToken;
                }
                if(CoreUtils.checkNetworkInfo(appContext) != 0){
                    ThreadPoolUtils.executeEx(new Runnable() {
                        @Override
                        public void run() {
                            AccessToken accessToken = new AccessToken(mAccessKeyId, mAccessKeySecret);
                            try {
                                accessToken.apply();
                                if(!TextUtils.isEmpty(accessToken.getToken())){
                                    mToken = accessToken.getToken();
                                    AppConfiguration.saveToken(mToken);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
}
