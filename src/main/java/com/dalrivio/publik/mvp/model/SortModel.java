package com.dalrivio.publik.mvp.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.database.StickerData;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.publik.model.WebFilterInfo;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Categories and items of an online resource kind (filters, effects, captions, backgrounds, ...)
 * from the resource server:
 * <ul>
 * <li>categories: GET typeUrl?type=&lt;type&gt; answers
 * {"code":0,"data":[{"id","name","icon","icon_checked"}]};</li>
 * <li>items of a category: GET dataUrl?type=&lt;type&gt;&amp;category=&lt;id&gt; answers
 * {"code":0,"data":[{"id","name","cover","file","updatetime","duration"}]} ("file" is the
 * package url, "duration" the default length of an effect in ms).</li>
 * </ul>
 * Results come back on the main thread through the {@link SortAndDataCallBack}; a failed request
 * calls onFailed. Answers are kept for the session, so preLoad makes a later request instant.
 */
public class SortModel {

    private static final String TAG = "SortModel";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> sCache = new ConcurrentHashMap<>();

    public interface SortAndDataCallBack {
        void onSort(ArrayList<ISortApi> list);

        /** The items of a category (second argument: its id). */
        void onData(List list, String sortId);

        void onSuccess(List list);

        void onFailed();
    }

    private final SortAndDataCallBack mCallBack;
    private final String mTypeUrl;
    private final String mDataUrl;
    private final String mType;

    public SortModel(SortAndDataCallBack callBack, String typeUrl, String dataUrl, String type) {
        mCallBack = callBack;
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
        mType = type;
    }

    /** Loads the categories; onSort. */
    public void getApiSort() {
        final String url = url(mTypeUrl, mType, null);
        ThreadPoolUtils.execute(() -> {
            try {
                JSONArray data = request(url);
                final ArrayList<ISortApi> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    list.add(new ISortApi(item.optString("id"), item.optString("name"),
                            item.optString("icon_checked"), item.optString("icon")));
                }
                MAIN.post(() -> mCallBack.onSort(list));
            } catch (IOException | JSONException e) {
                failed(url, e);
            }
        });
    }

    /** Fetches a category of another kind ahead of use, without a callback. */
    public void preLoad(final String sortId, final String type) {
        final String url = url(mDataUrl, type, sortId);
        ThreadPoolUtils.execute(() -> {
            try {
                request(url);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "preLoad " + url + ": " + e);
            }
        });
    }

    private interface ItemParser {
        Object parse(JSONObject item, String sortId) throws JSONException;
    }

    private void loadData(final String sortId, final ItemParser parser) {
        final String url = url(mDataUrl, mType, sortId);
        ThreadPoolUtils.execute(() -> {
            try {
                JSONArray data = request(url);
                final List<Object> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(parser.parse(data.getJSONObject(i), sortId));
                }
                MAIN.post(() -> mCallBack.onData(list, sortId));
            } catch (IOException | JSONException e) {
                failed(url, e);
            }
        });
    }

    /** Lookup filters of a group (WebFilterInfo, downloaded ones with their file). */
    public void getFilterData(String sortId, String sortName) {
        final boolean[] first = {true};
        loadData(sortId, (item, id) -> {
            String file = item.optString("file");
            WebFilterInfo info = new WebFilterInfo(file, item.optString("cover"), item.optString("name"), id);
            info.setStartItem(first[0]);
            first[0] = false;
            String local = FilterData.getInstance().getLocalPath(file);
            if (FileUtils.isExist(local)) {
                info.setLocalPath(local);
            }
            return info;
        });
    }

    /** Special effects of a category (EffectFilterInfo typed by the category name). */
    public void getEffectsData(String sortId, final String sortName) {
        loadData(sortId, (item, id) -> {
            EffectFilterInfo info = new EffectFilterInfo(item.optString("name"), item.optString("file"),
                    item.optString("cover"), item.optInt("duration", 2000), sortName);
            info.setUpdatetime(item.optLong("updatetime"));
            return info;
        });
    }

    /** Caption / sticker styles of a category (StyleInfo, downloaded ones marked). */
    public void getSubtitle(String sortId) {
        loadData(sortId, (item, id) -> {
            StyleInfo info = new StyleInfo();
            info.pid = item.optInt("id");
            info.name = item.optString("name");
            info.caption = item.optString("file");
            info.icon = item.optString("cover");
            String local = StickerData.getInstance().getLocalPath(info.caption);
            if (FileUtils.isExist(local)) {
                info.mlocalpath = local;
                info.isdownloaded = true;
            }
            return info;
        });
    }

    /** Background images of a category (IStyle, downloaded ones with their file). */
    public void getBackgroundData(String sortId) {
        loadData(sortId, (item, id) -> {
            IStyle style = new IStyle();
            style.setName(item.optString("name"));
            style.setCover(item.optString("cover"));
            style.setGlidePath(item.optString("file"));
            String local = PathUtils.getBackgroundPath(style.getGlidePath());
            if (FileUtils.isExist(local)) {
                style.setLocalPath(local);
            }
            return style;
        });
    }

    /** Music of a category (AudioMusicInfo with the file url as path and its length in ms). */
    public void getMusicData(String sortId) {
        loadData(sortId, (item, id) -> new AudioMusicInfo(item.optString("file"), item.optString("name"),
                0, item.optInt("duration")));
    }

    private void failed(String url, Exception e) {
        Log.e(TAG, "request " + url + " failed: " + e);
        MAIN.post(mCallBack::onFailed);
    }

    private static String url(String base, String type, String sortId) {
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (!TextUtils.isEmpty(type)) {
            builder.appendQueryParameter("type", type);
        }
        if (sortId != null) {
            builder.appendQueryParameter("category", sortId);
        }
        return builder.build().toString();
    }

    /** The "data" array of the answer (from the session cache if fetched before). */
    private static JSONArray request(String url) throws IOException, JSONException {
        if (url == null) {
            throw new IOException("no url");
        }
        String body = sCache.get(url);
        if (body == null) {
            body = get(url);
        }
        JSONObject json = new JSONObject(body);
        if (json.optInt("code", -1) != 0) {
            throw new IOException("server answered " + json.optString("msg"));
        }
        sCache.put(url, body);
        JSONArray data = json.optJSONArray("data");
        return data != null ? data : new JSONArray();
    }

    /** The body of a GET of the url (UTF-8). */
    protected static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
