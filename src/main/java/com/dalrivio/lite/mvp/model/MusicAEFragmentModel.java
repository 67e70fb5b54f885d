package com.dalrivio.lite.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.utils.PathUtils;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * The AE templates of the music album, one category at a time (same server answer as
 * AESortModel, type "mvae2").
 */
public class MusicAEFragmentModel {
    private static final String TAG = "MusicAEFragmentModel";
    private static final String TYPE = "mvae2";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface IAECallBack<E> {
        void onSuccess(String sortId, List<E> list);

        /** @deprecated the list without its category; onSuccess(sortId, list) is called instead */
        @Deprecated
        void onSuccess(List<E> list);

        void onFailed();
    }

    private IAECallBack<AETemplateInfo> mCallBack;

    public MusicAEFragmentModel(Context context, IAECallBack<AETemplateInfo> callBack) {
        mCallBack = callBack;
    }

    /** The zip a template from this url is downloaded to. */
    public String getAEFilePath(String url) {
        return PathUtils.getAEPath() + "/" + MD5.getMD5(url) + ".zip";
    }

    public void getWebData(final String url, final String sortId) {
        ThreadPoolUtils.execute(() -> {
            try {
                final List<AETemplateInfo> list = AESortModel.loadAE(url, TYPE, sortId);
                for (int i = 0; i < list.size(); i++) {
                    list.set(i, AESortModel.withLocal(list.get(i), getAEFilePath(list.get(i).getUrl())));
                }
                MAIN.post(() -> {
                    if (mCallBack != null) {
                        mCallBack.onSuccess(sortId, list);
                    }
                });
            } catch (IOException | JSONException e) {
                Log.e(TAG, "getWebData: " + sortId, e);
                MAIN.post(() -> {
                    if (mCallBack != null) {
                        mCallBack.onFailed();
                    }
                });
            }
        });
    }

    /** Results still on their way are dropped. */
    public void recycle() {
        mCallBack = null;
    }
}
