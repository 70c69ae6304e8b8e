/*
 * Declares the Retrofit GET endpoints the app calls: fetching data, other apps, paged wallpapers,
 * trending and high-view lists, and image details, and recording downloads and views per image.
 * Each method returns a Call that the caller must execute or enqueue, and its arguments become
 * query parameters.
 */
package com.mirolix.poseforboys.APIs;

import com.mirolix.poseforboys.models.AppsModel;
import com.mirolix.poseforboys.models.DataModel;
import com.mirolix.poseforboys.models.ImageDetailsModel;
import com.mirolix.poseforboys.models.ImageModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    /**
     * Path prefix shared by most endpoints. Because it begins with a slash, Retrofit resolves
     * these paths against the host root rather than under any path in the base URL.
     */
    String url = "/apis/alazy_apps/boys_pose/apis/";

    String url1 = "/apis/alazy_apps/";

    @GET("/apis/alazy_apps/getData.php")
    Call<DataModel> doGetData(@Query("id") String id);

    @GET(url + "moreapps/moreApps.php")
    Call<AppsModel> doGetApps();

    @GET(url + "getWallpapers.php")
    Call<ImageModel> doGetWallpapers(@Query("page") int page, @Query("id") String id);

    @GET(url + "getTrending.php")
    Call<ImageModel> getTrending(@Query("id") String id);

    @GET(url + "getHiViews.php")
    Call<ImageModel> getLatest(@Query("id") String id);

    @GET(url + "setDownloads.php")
    Call<ImageDetailsModel> setDownloads(@Query("id") String id, @Query("imageId") String imageId);

    @GET(url + "setViews.php")
    Call<ImageDetailsModel> setViews(@Query("id") String id, @Query("imageId") String imageId);

    @GET(url + "getImageDetails.php")
    Call<ImageDetailsModel> getImageDetails(@Query("imageId") String imageId);


}
