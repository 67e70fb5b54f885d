/*
 * Fetches the template list of one category on a pool thread and hands it back on the main thread.
 * loadAE builds the request, checks the answer's code and turns each data entry into an
 * AETemplateInfo grouped under the category. withLocal then swaps in the unpacked template for
 * each entry whose zip is already on disk, keeping the server's metadata. Both static helpers are
 * also used by MusicAEFragmentModel, with its own type and its own zip paths.
 */
package com.dalrivio.lite.mvp.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.fragment.RecorderTempFragment;
import com.dalrivio.publik.mvp.model.SortModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The AE template categories (from SortModel) and the templates of one category, fetched from
 * the resource server: GET dataUrl?type=..&category=.. answers
 * {"code":0,"data":[{"id","name","cover","file","updatetime"}]} ("file" is the zip url).
 */
public class AESortModel extends SortModel {
    private static final String TAG = "AESortModel";
    /**
     * Callbacks are posted through this handler, so callers always receive them on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Kept here because getRecorderAE reads the callback, url and type itself.
     */
    private final SortModel.SortAndDataCallBack mCallBack;
    private final String mDataUrl;
    private final String mType;

    public AESortModel(SortModel.SortAndDataCallBack callBack, String typeUrl, String dataUrl, String type) {
        super(callBack, typeUrl, dataUrl, type);
        mCallBack = callBack;
        mDataUrl = dataUrl;
        mType = type;
    }

    /**
     * Loads the templates of a category; they come back through onData(list, sortId), those
     * already downloaded as their unpacked template.
     */
    public void getRecorderAE(final String sortId) {
        // Both the network request and the zip parsing in withLocal run here, off the main thread.
        ThreadPoolUtils.execute(() -> {
            try {
                final List<AETemplateInfo> list = loadAE(mDataUrl, mType, sortId);
                for (int i = 0; i < list.size(); i++) {
                    // Each listing is replaced in place, so the list keeps the server's order and
                    // length whether or not templates are downloaded.
                    list.set(i, withLocal(list.get(i), RecorderTempFragment.getAEFilePath(list.get(i))));
                }
                // The list is built completely before this post, so the callback never sees a
                // half-filled list.
                MAIN.post(() -> mCallBack.onData(list, sortId));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "getRecorderAE: " + sortId, e);
                MAIN.post(mCallBack::onFailed);
            }
        });
    }

    /**
     * The template unpacked from zipPath with the listing's id, name, cover, url, date and
     * category; the listing itself while the zip isn't here or can't be read.
     */
    public static AETemplateInfo withLocal(AETemplateInfo listing, String zipPath) {
        // A template that is not downloaded yet keeps its listing, so callers can tell it apart by
        // its missing unpacked contents.
        if (!new File(zipPath).exists()) {
            return listing;
        }
        try {
            // The parsed template brings the layers and files, but its identity fields are
            // overwritten with the listing's so it still matches the server entry and its
            // category.
            AETemplateInfo info = AETemplateUtils.parseAE(zipPath);
            info.setId(listing.getId());
            info.setName(listing.getName());
            info.setIconPath(listing.getIconPath());
            info.setCoverUrl(listing.getCoverUrl());
            info.setUrl(listing.getUrl());
            info.setUpdatetime(listing.getUpdatetime());
            info.setGroupId(listing.getGroupId());
            return info;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "withLocal: " + zipPath, e);
            return listing;
        }
    }

    static List<AETemplateInfo> loadAE(String dataUrl, String type, String sortId) throws IOException, JSONException {
        // A null or empty url is turned into an IOException, so callers report it through the same
        // failure path as a network error.
        if (TextUtils.isEmpty(dataUrl)) {
            throw new IOException("No data url");
        }
        // The Uri builder encodes the values, so a dataUrl with type "mvae2" and sortId "7"
        // becomes dataUrl?type=mvae2&category=7.
        String url = Uri.parse(dataUrl).buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("category", sortId)
                .build().toString();
        // Text that is not a JSON object throws JSONException, which the callers also treat as a
        // failure.
        JSONObject json = new JSONObject(get(url));
        // A missing code counts as -1, so only an explicit 0 is accepted.
        if (json.optInt("code", -1) != 0) {
            throw new IOException("Server answered " + json.optString("msg"));
        }
        List<AETemplateInfo> list = new ArrayList<>();
        // An answer without a data array gives an empty list rather than an error.
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // An entry that is not an object throws here and fails the whole load.
                JSONObject item = data.getJSONObject(i);
                AETemplateInfo info = new AETemplateInfo();
                // Missing fields fall back to optInt's 0 and optString's empty string.
                info.setId(item.optInt("id"));
                info.setName(item.optString("name"));
                // The single cover url serves as both the icon and the cover.
                info.setIconPath(item.optString("cover"));
                info.setCoverUrl(item.optString("cover"));
                info.setUrl(item.optString("file"));
                info.setUpdatetime(item.optString("updatetime"));
                // The group id is the requested category, not a value from the answer.
                info.setGroupId(sortId);
                list.add(info);
            }
        }
        return list;
    }
}
