/*
 * Static helpers that wrap each favourites database operation in a new task whose doInBackground
 * calls the shared DAO. Remove and save return nothing to the caller. The read task keeps its
 * result and hands it to a listener in onPostExecute. Every exception is caught and logged, never
 * rethrown.
 */
package com.dalrivio.publik.statusbox.data.room;

import android.content.Context;
import android.util.Log;

import com.vecore.base.cache.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class DatabaseRoomUtils {

    /**
     * These strings are stored as the row type. The read helper here asks only for TYPE_VIDEO, so
     * Wallpaper rows are never returned by it.
     */
    public interface DATABASE_SAVE_TYPE {
        public static final String TYPE_VIDEO = "Video";
        public static final String TYPE_WALLPAPER = "Wallpaper";
    }

    /**
     * The delete is fire-and-forget: a failure is only logged, and the caller cannot tell whether
     * it succeeded.
     */
    public static class RemoveFavouriteByVidTask extends AsyncTask<Void, Void, Void> {
        Context context;
        String vid;

        public RemoveFavouriteByVidTask(Context context, String vid) {
            this.vid = vid;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AppDatabase.getInstance(this.context).statusBoxDao().deleteByvId(this.vid);
                Log.e("removed,", "removed");
                return null;
            } catch (Exception e) {
                Log.e("removedERRR,", ":" + e);
                return null;
            }
        }
    }

    public static class SaveFavouriteTask extends AsyncTask<Void, Void, Void> {
        Context context;
        StatusBoxFavouriteData statusBoxFavouriteData;

        public SaveFavouriteTask(Context context, StatusBoxFavouriteData statusBoxFavouriteData) {
            this.statusBoxFavouriteData = statusBoxFavouriteData;
            this.context = context;
            // This log line runs on the constructing thread, before the task is executed.
            Log.e("SaveFavourite", "SaveFavourite<<<");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AppDatabase.getInstance(this.context).statusBoxDao().insertData(this.statusBoxFavouriteData);
                Log.e("saved,", "saved");
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("savedERRR,", ":" + e);
                return null;
            }
        }
    }

    public static class GetFavouriteVideoTask extends AsyncTask<Void, Void, Void> {
        Context context;
        private FavouriteAsyncTaskListener listener;
        /**
         * The list starts empty, so if the query throws, the listener still gets an empty,
         * non-null list. A failure therefore looks the same as having no saved videos.
         */
        List<StatusBoxFavouriteData> listS = new ArrayList();

        public GetFavouriteVideoTask(Context context, FavouriteAsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                this.listS = AppDatabase.getInstance(this.context).statusBoxDao().getAllDataBytype(DATABASE_SAVE_TYPE.TYPE_VIDEO);
                Log.e("allData", "getalldata");
                return null;
            } catch (Exception e) {
                Log.e("allDataERRR,", ":" + e, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With a null listener the result is dropped. This task calls onPostExecuteConcluded
            // only, never onPreExecuteConcluded.
            FavouriteAsyncTaskListener favouriteAsyncTaskListener = this.listener;
            if (favouriteAsyncTaskListener != null) {
                favouriteAsyncTaskListener.onPostExecuteConcluded(this.listS);
            }
        }
    }

    /**
     * Each call builds and starts a new task. A save followed by a read are separate tasks, and no
     * ordering between them is enforced here.
     */
    public static void removeFavouriteDataByVid(Context context, String vid) {
        new RemoveFavouriteByVidTask(context, vid).execute(new Void[0]);
    }

    public static void getFavouriteVideoData(Context context, FavouriteAsyncTaskListener listener) {
        new GetFavouriteVideoTask(context, listener).execute(new Void[0]);
    }

    public static void saveFavouriteData(Context context, StatusBoxFavouriteData statusBoxFavouriteData) {
        new SaveFavouriteTask(context, statusBoxFavouriteData).execute(new Void[0]);
    }
}
