/*
 * Shows a swipeable pager of wallpapers passed in from the launching screen, and fetches the view
 * and download counts for whichever page is visible. When the user reaches the last loaded item,
 * it requests the next page from the API and appends it to arrayListWall, the list the pager
 * adapter reads. The Set, Download and Share buttons check the storage permission and then call
 * Methods.showInterstitial. Its listener starts a SaveTask for the current image. SaveTask writes
 * the image into a folder on external storage, then shows a message, opens SetWallpaperActivity or
 * launches a share chooser, and it shares the progress dialog pDialog with the back and destroy
 * handlers.
 */
package com.mirolix.poseforboys.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mirolix.poseforboys.APIs.APIClient;
import com.mirolix.poseforboys.APIs.APIInterface;
import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.interfaces.InterAdListener;
import com.mirolix.poseforboys.models.ImageDetailsModel;
import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.utils.Constants;
import com.mirolix.poseforboys.utils.DialogAsync;
import com.mirolix.poseforboys.utils.Methods;
import com.mirolix.poseforboys.utils.NetworkLogUtility;
import com.mirolix.poseforboys.utils.NetworkUtility;
import com.mirolix.poseforboys.utils.SharedPrefs;
import com.mirolix.poseforboys.utils.Utility;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives every click wired up in init through the single onClick below.
 */
public class WallPaperDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;

    int pos;
    TextView tvSetWallpaper, tvShare, tvDownload;
    private LinearLayout llBottomButtons;
    RelativeLayout coordinatorLayout;
    ViewPager viewpager;
    ImagePagerAdapter pagerAdapter;
    Intent intent;
    private AdView adView;
    String saveImage;
    ArrayList<ImageModel.WallpapersBean> statusBean;

    private ArrayList<ImageModel.WallpapersBean> arrayListWall;

    /**
     * Serves two purposes: it is the amount added to currentPage after each loaded page, and the
     * size below which a page counts as the last one. For example, a reply of 9 items sets
     * isLastPage.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Offset sent to doGetWallpapers, taken from the launching bundle. A value of 0 or
     * Constants.invalidPage keeps onPageSelected from ever paging.
     */
    int currentPage = 0;
    File file = null;
    int AD_CODE_SET_WALLPAPER = 0, AD_CODE_DOWNLOAD = 1, AD_CODE_SHARE = 2, AD_CODE = 0;
    /**
     * Set to true just before a page request and back to false when a response arrives.
     */
    private boolean isLoading = false;
    /**
     * Becomes true after an HTTP 400 or a short page, and from then on stops onPageSelected from
     * requesting more.
     */
    private boolean isLastPage = false;
    Methods methods;
    int height = 0;

    /**
     * Request code passed to requestPermissions in checkPer and matched in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    LinearLayout llActionBar, llBackParent, llFsParent;
    ImageView ivActionBar, ivFs;
    private TextView tvDownloads;
    private TextView tvViews;
    /**
     * aid is sent with the paging, view and download calls. statusShareUrl is appended to the
     * share text.
     */
    private String aid = "", statusShareUrl = "";
    private boolean isFullScreen = false;
    private SharedPreferences sharedPreferences;
    APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_details);

        init();
    }

    void init() {
        activity = this;
        // Uses the stored share link, or the app URL when Utility.isNull reports that no link is
        // stored.
        statusShareUrl = new SharedPrefs(activity).getStatusShareLink();
        if (Utility.isNull(statusShareUrl)) {
            statusShareUrl = Utility.getAppUrl(activity);
        }

        sharedPreferences = activity.getSharedPreferences("Pose for Boys", MODE_PRIVATE);
        // Falls back to "def" when no aid has been saved under the "Pose for Boys" preferences.
        aid = sharedPreferences.getString("aid", "def");
        apiInterface = APIClient.getClient().create(APIInterface.class);

        coordinatorLayout = findViewById(R.id.rl);
        llBottomButtons = findViewById(R.id.llBottomButtons);


        // Maps each type string to a SaveTask option; note that "download" becomes "save", which
        // is the key onPreExecute and onPostExecute check. The image URL is read from the pager's
        // current item when the callback fires.
        methods = new Methods(WallPaperDetailsActivity.this, new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                switch (type) {
                    case "download":
                        new SaveTask("save").execute(arrayListWall.get(viewpager.getCurrentItem()).getImage());
                        break;
                    case "set":
                        new SaveTask("set").execute(arrayListWall.get(viewpager.getCurrentItem()).getImage());
                        break;
                    case "share":
                        new SaveTask("share").execute(arrayListWall.get(viewpager.getCurrentItem()).getImage());
                        break;
                }
            }
        });


        height = methods.getScreenHeight();


        llActionBar = findViewById(R.id.llActionBar);
        llBackParent = findViewById(R.id.llBackParent);
        ivActionBar = findViewById(R.id.ivActionBack);

        llFsParent = findViewById(R.id.llFsParent);
        ivFs = findViewById(R.id.ivFs);

        llActionBar.setOnClickListener(this);
        llBackParent.setOnClickListener(this);
        ivActionBar.setOnClickListener(this);
        llFsParent.setOnClickListener(this);
        ivFs.setOnClickListener(this);


        tvShare = findViewById(R.id.tvShare);
        tvSetWallpaper = findViewById(R.id.tvSet);
        tvDownload = findViewById(R.id.tvDownload);
        tvDownloads = findViewById(R.id.tvDownloads);
        tvViews = findViewById(R.id.tvViews);

        tvShare.setOnClickListener(this);
        tvSetWallpaper.setOnClickListener(this);
        tvDownload.setOnClickListener(this);

        // The launching intent must carry a "bundle" extra holding "position", "current_page" and
        // a parcelable "walls_list".
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        pos = bundle.getInt("position");
        currentPage = bundle.getInt("current_page");
        arrayListWall = bundle.getParcelableArrayList("walls_list");

        pagerAdapter = new ImagePagerAdapter();
        viewpager = findViewById(R.id.vp_wall_details);
        // The adapter has to be attached before setCurrentItem, so that pos falls inside getCount.
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(pos);


        // The first page's details are fetched here directly, because the page listener is added
        // only afterwards and so never sees the initial setCurrentItem.
        getImageDetails(arrayListWall.get(viewpager.getCurrentItem()).getId());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int currentPosition) {
                int position = viewpager.getCurrentItem();
                getImageDetails(arrayListWall.get(position).getId());


                // Fetch the next page once the last loaded wallpaper is reached
                if (!(currentPage == Constants.invalidPage)) {
                    // For example, with 15 items loaded and a currentPage other than 0 or
                    // invalidPage, landing on index 14 calls loadMoreItems.
                    if (currentPage != 0) {
                        if (!isLastPage) {
                            if (position == arrayListWall.size() - 1) {
                                loadMoreItems();
                            }
                        }
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    void loadBanner() {
        // Builds a 50dp banner using the ad_banner string as its placement id, then adds it to
        // llAdCont before loading it.
        adView = new AdView(activity, getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout llAdCont = findViewById(R.id.llAdCont);
        llAdCont.addView(adView);
        adView.loadAd();
    }


    @Override
    public void onBackPressed() {
        // Closes any SaveTask progress dialog before the activity leaves, so the dialog does not
        // outlive its window.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();

        super.onDestroy();
    }

    public void onClick(View v) {

        int id = v.getId();

        // The three action-bar views all go back. The two full-screen views open
        // FullScreenActivity with the current image URL under "walls_url".
        if (id == R.id.llActionBar || id == R.id.llBackParent || id == R.id.ivActionBack) {
            onBackPressed();
        } else if (id == R.id.llFsParent || id == R.id.ivFs) {

            String walls_url = arrayListWall.get(viewpager.getCurrentItem()).getImage();
            Intent fs = new Intent(WallPaperDetailsActivity.this, FullScreenActivity.class);
            fs.putExtra("walls_url", walls_url);
            startActivity(fs);
        } else if (v.getId() == R.id.tvSet) {
            // Each action goes ahead only when checkPer returns true. If checkPer launched a
            // permission request instead, the tap is not repeated afterwards, so the user must tap
            // the button again once permission is granted.
            if (checkPer()) {
                methods.showInterstitial(activity, 0, "set");
            }
        } else if (v.getId() == R.id.tvDownload) {
            AD_CODE = AD_CODE_DOWNLOAD;
            if (checkPer()) {
                methods.showInterstitial(activity, 0, "download");
            }
        } else if (v.getId() == R.id.tvShare) {
            AD_CODE = AD_CODE_SHARE;
            if (checkPer()) {
                methods.showInterstitial(activity, 0, "share");
            }
        }
    }

    /**
     * Returns true when permission is already granted. On API 23 and above it asks for the
     * permission and returns false. Below API 23 there is no runtime request, so it returns true.
     */
    public Boolean checkPer() {
        int result = ContextCompat.checkSelfPermission(WallPaperDetailsActivity.this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Shows the shared DialogAsync spinner and requests the page at offset currentPage;
     * findWallsNextFetchCallback handles the reply.
     */
    private void loadMoreItems() {
        isLoading = true;
        DialogAsync.getInstance(activity).show();
        Call<ImageModel> call = apiInterface.doGetWallpapers(currentPage, aid);
        call.enqueue(findWallsNextFetchCallback);
    }

    // Callback for fetching the next page of wallpapers
    private Callback<ImageModel> findWallsNextFetchCallback = new Callback<ImageModel>() {

        @Override
        public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {

            // The flag and the spinner are reset first, so that every return path below leaves
            // them cleared.
            isLoading = false;
            DialogAsync.getInstance(activity).dismiss();

            if (!response.isSuccessful()) {
                // Only a 400 marks the end of the list. Other errors leave isLastPage false, so
                // selecting the last item again retries the request.
                if (response.code() == 400) {
                    isLastPage = true;
                }
                return;
            }

            ImageModel dataModel = response.body();

            if (dataModel != null) {
                ArrayList<ImageModel.WallpapersBean> walls_array = dataModel.getWallpapers();
                if (walls_array != null) {
                    // An empty list is not appended, but the code still notifies the adapter,
                    // advances the offset and, since 0 < 15, sets isLastPage.
                    if (walls_array.size() > 0)
                        arrayListWall.addAll(walls_array);


                    // The adapter reads arrayListWall directly, so it must be notified after the
                    // append for getCount to grow.
                    pagerAdapter.notifyDataSetChanged();

                    // The offset moves by PAGE_SIZE whatever the reply size. For example, 30
                    // becomes 45, and a reply of 7 items also sets isLastPage below.
                    currentPage = currentPage + PAGE_SIZE;

                    if (walls_array.size() < PAGE_SIZE) {
                        isLastPage = true;
                    }

                }
            }
        }

        @Override
        public void onFailure(Call<ImageModel> call, Throwable t) {
            // Logs every failure through NetworkLogUtility; only calls that were not cancelled go
            // on to isKnownException.
            DialogAsync.getInstance(activity).dismiss();
            NetworkLogUtility.logFailure(call, t);
            if (!call.isCanceled()) {
                NetworkUtility.isKnownException(t);
            }
        }
    };

    /**
     * Builds each page from arrayListWall at the requested position, so any change to the list
     * must be followed by notifyDataSetChanged.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return arrayListWall.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key for each page is the inflated view itself, which instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so that it can be added manually at index 0 below.
            View imageLayout = inflater.inflate(R.layout.inf_wallpaper, view, false);
            final CircularProgressBar progressBar = imageLayout.findViewById(R.id.pb_wall_details);

            ImageView imageView = imageLayout.findViewById(R.id.my_image_view);
            // When Utility.isNull reports no image URL, Picasso is not called and the progress bar
            // stays visible. Otherwise both success and error hide it.
            if (!Utility.isNull(arrayListWall.get(position).getImage()))
                Picasso.with(activity)
                        .load(arrayListWall.get(position).getImage())
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

    }

    /**
     * Created fresh by each SaveTask in onPreExecute, and dismissed in onPostExecute,
     * onBackPressed and onDestroy.
     */
    private ProgressDialog pDialog;

    /**
     * The option is "save", "set" or "share". The background step returns "1" for a new download,
     * "2" when the file is already on disk and "0" on any failure.
     */
    public class SaveTask extends AsyncTask<String, String, String> {
        URL myFileUrl;
        File file;
        String option;

        SaveTask(String option) {
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(WallPaperDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            if (option.equals("save")) {
                pDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
            } else {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            pDialog.setIndeterminate(false);
            // The dialog is shown only while the activity is not finishing, so it is never
            // attached to a closing window.
            if (!activity.isFinishing()) {
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                myFileUrl = new URL(urls[0]);
                String path = myFileUrl.getPath();
                // The file name is the last segment of the URL path; for example, a path ending in
                // /img/abc.jpg gives abc.jpg, stored under <external
                // storage>/<app_name>/Wallpapers.
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Wallpapers");
                folder.mkdirs();
                file = new File(folder, fileName);
                // An existing file skips the network for every option, returning "2", and that
                // file is not scanned again.
                if (!file.exists()) {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    // The bytes go to a ".part" file that takes the final name only once complete,
                    // so a failed or cancelled download is fetched again on the next tap.
                    File part = new File(folder, fileName + ".part");
                    try (InputStream is = conn.getInputStream(); FileOutputStream buf = new FileOutputStream(part)) {
                        byte[] buffer = new byte[1024 * 4];
                        int size = 0;
                        while ((size = is.read(buffer)) != -1) {
                            // A cancelled task returns before the rename, so the final name never
                            // appears. AsyncTask then calls onCancelled rather than onPostExecute,
                            // so this null never reaches msg.equals.
                            if (isCancelled()) {
                                return null;
                            }
                            buf.write(buffer, 0, size);
                        }
                        buf.flush();
                    } finally {
                        conn.disconnect();
                    }
                    // If the completed part file cannot take the final name, the result is a
                    // failure.
                    if (!part.renameTo(file)) {
                        return "0";
                    }
                    // Only saved files are handed to the media scanner so that they show up in the
                    // gallery; files fetched for set or share are left unscanned.
                    if (option.equals("save")) {
                        MediaScannerConnection.scanFile(WallPaperDetailsActivity.this, new String[]{file.getAbsolutePath()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    }
                    return "1";
                } else {
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPostExecute(String msg) {
            pDialog.dismiss();

            if (msg.equals("1") || msg.equals("2")) {

                switch (option) {
                    case "save":

                        // "2" only tells the user the file is already there. "1" also reports a
                        // download to the server, for the item shown when the task finishes.
                        if (msg.equals("2")) {
                            methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_already_saved));
                        } else {
                            methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_saved));
                            updateDownloads(arrayListWall.get(viewpager.getCurrentItem()).getId());
                        }
                        break;
                    case "set":
                        Constants.file = file;
                        Constants.uri_setwall = Uri.fromFile(file);

                        Intent intent = new Intent(WallPaperDetailsActivity.this, SetWallpaperActivity.class);
                        startActivity(intent);
                        break;
                    case "share":
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + "\n" + getString(R.string.app_name) + " - " + statusShareUrl);
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_wallpaper)));


                        break;
                }
            } else {
                methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.please_try_again));
            }
        }
    }

    /**
     * Fetches the counts for one image. Once any response arrives, even one with no body, it also
     * calls updateViews, so each page selection records a view.
     */
    private void getImageDetails(final String imageId) {
        apiInterface.getImageDetails(imageId).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(Call<ImageDetailsModel> call, Response<ImageDetailsModel> response) {
                final ImageDetailsModel dataModel = response.body();
                updateViews(imageId);
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        // runOnUiThread keeps setText on the UI thread, whichever thread the
                        // callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvDownloads.setText(dataModel.getDownloads());
                                tvViews.setText(dataModel.getViews());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                // On failure both labels keep their previous text.
                call.cancel();
            }
        });

    }

    /**
     * Records a view for aid on this image and shows the view count the server returns. If this
     * reply arrives after the details reply, it overwrites the value shown there.
     */
    private void updateViews(String imageId) {
        apiInterface.setViews(aid, imageId).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(Call<ImageDetailsModel> call, Response<ImageDetailsModel> response) {
                final ImageDetailsModel dataModel = response.body();
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvViews.setText(dataModel.getViews());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });

    }

    /**
     * Records a download for aid after a new save and shows the download count the server returns.
     */
    private void updateDownloads(String imageId) {
        apiInterface.setDownloads(aid, imageId).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(Call<ImageDetailsModel> call, Response<ImageDetailsModel> response) {
                final ImageDetailsModel dataModel = response.body();
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvDownloads.setText(dataModel.getDownloads());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });

    }
}
