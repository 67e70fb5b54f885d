/*
 * Callback for favourites loading; the shown read task calls only onPostExecuteConcluded.
 */
package com.dalrivio.publik.statusbox.data.room;

import java.util.List;

public interface FavouriteAsyncTaskListener {
    void onPostExecuteConcluded(List<StatusBoxFavouriteData> list);

    void onPreExecuteConcluded();
}
