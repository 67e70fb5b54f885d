/*
 * Declares the Retrofit service whose four methods each issue a GET to the relative path "api" and
 * return an un-executed Call of WallResponse. Each annotated parameter becomes one query-string
 * pair, so the methods differ only in which filters they send. Callers must run the Call with
 * execute or enqueue before any request goes out.
 */
package com.fennezo.wallpaper.Retrofit;

import com.fennezo.wallpaper.model.images.WallResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {


    /**
     * Every entry of the map is sent as its own query pair, so a caller can pass any filter set
     * without a new method.
     */
    @GET("api")
    Call<WallResponse> getWallPapers(@QueryMap HashMap<String,Object> mapQuery);

    /**
     * Adds an editors_choice filter; page and per_page are strings, so callers stringify numbers
     * first.
     */
    @GET("api")
    Call<WallResponse> getWallpaper(@Query("key")String key,
                                    @Query("safesearch")boolean safesearch,
                                    @Query("image_type")String image_type,
                                    @Query("order")String order,
                                    @Query("orientation")String orientation,
                                    @Query("page")String page,
                                    @Query("per_page")String per_page,
                                    @Query("editors_choice")String editors_choice);

    /**
     * Same as getWallpaper, but the category filter replaces editors_choice.
     */
    @GET("api")
    Call<WallResponse> getWallpaperbyCate(@Query("key")String key,
                                    @Query("category")String category,
                                    @Query("safesearch")boolean safesearch,
                                    @Query("image_type")String image_type,
                                    @Query("order")String order,
                                    @Query("orientation")String orientation,
                                    @Query("page")String page,
                                    @Query("per_page")String per_page);

    /**
     * The free-text term goes out as q; SearchWallActivity passes its current query here.
     */
    @GET("api")
    Call<WallResponse> searchWallpaper(@Query("key")String key,
                                    @Query("q")String q,
                                    @Query("safesearch")boolean safesearch,
                                    @Query("image_type")String image_type,
                                    @Query("order")String order,
                                    @Query("orientation")String orientation,
                                    @Query("page")String page,
                                    @Query("per_page")String per_page);

}
