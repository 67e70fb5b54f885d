/*
 * Operations on favourite rows. The Bytype queries take a row type such as DATABASE_SAVE_TYPE's
 * Video or Wallpaper, and the LiveData form lets observers follow changes to the table.
 */
package com.dalrivio.publik.statusbox.data.room;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface StatusBoxDao {
    void deleteByvId(String str);

    void deleteData(StatusBoxFavouriteData statusBoxFavouriteData);

    List<StatusBoxFavouriteData> getAllData();

    List<StatusBoxFavouriteData> getAllDataBytype(String dataTypeSave);

    LiveData<List<StatusBoxFavouriteData>> getAllLiveDataBytype(String dataTypeSave);

    void insertData(StatusBoxFavouriteData statusBoxFavouriteData);

    void updateData(StatusBoxFavouriteData statusBoxFavouriteData);
}
