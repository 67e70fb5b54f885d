/*
 * Declares the Retrofit endpoints the app calls for category lists, video lists, view and download
 * counters, and device token registration. Video lists come in random, latest, oldest, popular,
 * weekly popular and monthly popular orderings, and each ordering has three variants: plain, with
 * a search query parameter, or scoped to a category id in the path. Every method returns a Call
 * that does nothing until the caller executes or enqueues it.
 */
package com.vs.fennezo.ly.Retrofit;

import com.vs.fennezo.ly.model.BaseResponse;
import com.vs.fennezo.ly.model.category.CategoryWallResponse;
import com.vs.fennezo.ly.model.video.VideoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {


    @GET("video/category")
    Call<CategoryWallResponse> getCategoryVideo();

    @GET("wallpaper/category")
    Call<CategoryWallResponse> getCategoryWallpaper();

    @GET("video/random")
    Call<VideoResponse> getRandomVideo();

    /**
     * Same path as getRandomVideo, with the string sent as a search query parameter; Retrofit
     * leaves the parameter out when the argument is null.
     */
    @GET("video/random")
    Call<VideoResponse> getRandomVideoBySearch(@Query("search") String search);

    @GET("video/latest")
    Call<VideoResponse> getLatestVideo();

    @GET("video/latest")
    Call<VideoResponse> getLatestVideoBySearch(@Query("search") String search);

    @GET("video/oldest")
    Call<VideoResponse> getOldestVideo();

    @GET("video/oldest")
    Call<VideoResponse> getOldestVideoBySearch(@Query("search") String search);

    @GET("video/popular")
    Call<VideoResponse> getPopularVideo();

    @GET("video/popular")
    Call<VideoResponse> getPopularVideoBySearch(@Query("search") String search);

    /**
     * Retrofit substitutes cid into the path and URL-encodes it, so cid "7" requests
     * video/random/7.
     */
    @GET("video/random/{cid}")
    Call<VideoResponse> getRandomVideoByCategory(@Path("cid") String cid);

    @GET("video/latest/{cid}")
    Call<VideoResponse> getLatestVideoByCategory(@Path("cid") String cid);

    @GET("video/oldest/{cid}")
    Call<VideoResponse> getOldestVideoByCategory(@Path("cid") String cid);

    @GET("video/popular/{cid}")
    Call<VideoResponse> getPopularVideoByCategory(@Path("cid") String cid);


    //add Views in Video
    @GET("video/viewAdd/{id}")
    Call<BaseResponse> addViewsVideo(@Path("id") String id);


    //add Downloads in Video
    @GET("video/downloadAdd/{id}")
    Call<BaseResponse> addDownloadsVideo(@Path("id") String id);


    /**
     * The body goes out exactly as the caller built it, so the caller chooses its content and
     * content type.
     */
    @POST("add_device_token")
    Call<BaseResponse> add_device_token(@Body RequestBody params);


    @GET("video/weekly_popular")
    Call<VideoResponse> weekly_popularVideo();

    @GET("video/weekly_popular")
    Call<VideoResponse> weekly_popularVideoBySearch(@Query("search") String search);

    /**
     * The category path here is weeklypopular with no underscore, unlike the weekly_popular path
     * used by the plain and search variants.
     */
    @GET("video/weeklypopular/{cid}")
    Call<VideoResponse> getWeeklypopularVidByCategory(@Path("cid") String cid);



    @GET("video/monthly_popular")
    Call<VideoResponse> monthly_popularVideo();

    @GET("video/monthly_popular")
    Call<VideoResponse> monthly_popularVideoBySearch(@Query("search") String search);

    @GET("video/monthlypopular/{cid}")
    Call<VideoResponse> getmonthlypopularVidByCategory(@Path("cid") String cid);
}
