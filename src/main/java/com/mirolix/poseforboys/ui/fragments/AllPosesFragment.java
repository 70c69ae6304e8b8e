/*
 * Shows a three-column grid of pose images that the server sends one page at a time, with a banner
 * ad in the llAdCont container. init sets up the grid and the endless-scroll listener, then
 * requests the first page. Each getWallpapers response appends its items to arrayList and
 * arrayListTemp and advances the page offset. setAdapter builds the adapter on the first load and
 * only refreshes it after scroll loads. Tapping an item goes through Methods.showInterstitial, and
 * the InterAdListener handed to Methods opens WallPaperDetailsActivity. The fields page, isScroll,
 * isOver and retry are shared by the scroll listener, the network callbacks and the load-again
 * button.
 */
package com.mirolix.poseforboys.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mirolix.poseforboys.APIs.APIClient;
import com.mirolix.poseforboys.APIs.APIInterface;
import com.mirolix.poseforboys.MyApplication;
import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.adapters.AdapterWallpaper;
import com.mirolix.poseforboys.interfaces.InterAdListener;
import com.mirolix.poseforboys.interfaces.RecyclerViewClickListener;
import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.ui.WallPaperDetailsActivity;
import com.mirolix.poseforboys.utils.EndlessRecyclerViewScrollListener;
import com.mirolix.poseforboys.utils.Methods;
import com.mirolix.poseforboys.utils.Utility;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllPosesFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rv_all;
    /**
     * Items given to the adapter when it is built; pages loaded later are appended here before
     * notifyDataSetChanged is called.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    /**
     * The most recent page from the server; hideLoader treats an empty one as the end of the data.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayListWall;
    /**
     * Gets the same items as arrayList; it is the list sent to the details screen and the list
     * getRealPos maps positions into.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayListTemp;
    /**
     * Stays false until the first onLoadMore, and decides whether setAdapter builds a new adapter
     * or only notifies the existing one.
     */
    private Boolean isScroll = false;
    /**
     * Set once the server returns an empty page; after that onLoadMore only hides the loading
     * header.
     */
    private Boolean isOver = false;
    private GridLayoutManager grid;
    /**
     * Offset sent with each request. It starts at 0 and grows by PAGE_SIZE per non-empty page (0,
     * 15, 30, ...). While it is 0, nothing has loaded yet, so failures show the load-again button
     * instead of hiding the header.
     */
    private int page = 0;
    private String aid = "";
    private AdapterWallpaper adapterWallpaper;
    APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private String appUrl;
    private Methods methods;
    private int nativeAdPos = 15;
    private int PAGE_SIZE = 15;
    private AdView adView;
    Context context;

    /**
     * Counts automatic retries after onFailure; it is reset to 0 whenever any response arrives.
     */
    int retry = 0;
    /**
     * Counts presses of the load-again button and is never reset, so the fourth press disables the
     * button.
     */
    int loadAgain = 0;
    private Button bLoadAgain;
    private ProgressBar pLoadAgain;
    TextView tvError;

    /**
     * Taken from the latest response, but it reaches the adapter only when the adapter is
     * constructed.
     */
    long diff = 0;

    public static AllPosesFragment newInstance(int page) {

        AllPosesFragment fragment = new AllPosesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses the context set in init, so it must run after init. adView is kept so that
     * onDestroyView can destroy it.
     */
    void loadBanner(View view) {
        adView = new AdView(context, getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.llAdCont);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_poses, container, false);
        // init runs before loadBanner because loadBanner needs the context field that init
        // assigns.
        init(view);
        loadBanner(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Note that context is the application context, which is also used to build the detail Intent;
     * startActivity itself is the fragment's method.
     */
    void init(View view) {

        context = MyApplication.getContext();

        // Methods receives this listener and later calls it with the tapped position after its
        // interstitial handling started by the adapter click.
        InterAdListener adListener = new InterAdListener() {
            @Override
            public void onClick(int pos, String url) {
                // Converts the adapter position, which can also count header and ad rows, into an
                // index in arrayListTemp.
                int posNew = adapterWallpaper.getRealPos(pos, arrayListTemp);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("walls_list", arrayListTemp);
                bundle.putInt("position", posNew);
                // Sends the next-page offset. Latest and Popular send Constants.invalidPage here
                // instead.
                bundle.putInt("current_page", page);
                Intent intent = new Intent(context, WallPaperDetailsActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        };
        methods = new Methods(context, adListener);

        pLoadAgain = view.findViewById(R.id.pbLoadAgain);
        bLoadAgain = view.findViewById(R.id.btnLoadAgain);
        tvError = view.findViewById(R.id.tvError);
        bLoadAgain.setOnClickListener(this);

        grid = new GridLayoutManager(context, 3);
        rv_all = view.findViewById(R.id.rv_all);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();

        sharedPreferences = context.getSharedPreferences("Pose for Boys", Context.MODE_PRIVATE);
        aid = sharedPreferences.getString("aid", "def");

        apiInterface = APIClient.getClient().create(APIInterface.class);

        // Rows with a view type of 1000 or more, and the header row, take all three columns; every
        // other item takes one cell. The lookup dereferences adapterWallpaper, which is assigned
        // in setAdapter before rv_all first gets an adapter.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapterWallpaper.getItemViewType(position) >= 1000 || adapterWallpaper.isHeader(position) ? grid.getSpanCount() : 1);
            }
        });

        rv_all.setLayoutManager(grid);
        rv_all.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {
                    // Posting with no delay runs the request after the current scroll callback has
                    // returned, on the looper of the calling thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the request so that setAdapter refreshes the existing
                            // adapter instead of replacing it.
                            isScroll = true;
                            getWallpapers();
                        }
                    }, 0);
                } else {
                    adapterWallpaper.hideHeader();
                }
            }
        });

        getWallpapers();
    }

    private void getWallpapers() {
        // Sends the current offset and the stored aid; the offset advances only after a non-empty
        // page.
        Call<ImageModel> call = apiInterface.doGetWallpapers(page, aid);
        call.enqueue(new Callback<ImageModel>() {
            @Override
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                // Any response, even an error one, hides the manual-retry spinner and clears the
                // automatic retry count.
                pLoadAgain.setVisibility(View.GONE);
                retry = 0;
                ImageModel imageModel = response.body();
                if (imageModel != null) {
                    if (imageModel.isSuccess()) {
                        if (imageModel.getWallpapers() != null) {
                            bLoadAgain.setVisibility(View.GONE);

                            // Integer.parseInt throws NumberFormatException if the total is null
                            // or not a decimal integer, and that exception leaves onResponse.
                            int numOfWallpapers = Integer.parseInt(imageModel.getTotalNumber());

                            arrayListWall = imageModel.getWallpapers();

                            diff = imageModel.getDiff();

                            // An empty page marks the end of the data. The try covers the case
                            // where the adapter was never created, because calling hideHeader on
                            // null throws.
                            if (arrayListWall.size() == 0) {

                                isOver = true;

                                try {
                                    adapterWallpaper.hideHeader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                arrayListTemp.addAll(arrayListWall);
                                for (int i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));
                                }
                                // The offset always grows by 15, however many items the page
                                // actually held.
                                page = page + PAGE_SIZE;
                                setAdapter();
                            }
                        } else {
                            // hideLoader acts only if the previously stored page was empty;
                            // otherwise nothing changes here.
                            hideLoader();
                        }
                    } else {
                        hideLoader();
                    }
                } else {
                    // A null body, which Retrofit gives for non-2xx responses, shows a toast and
                    // the retry button on the first page and hides the footer on later pages.
                    hideLoader();
                    try {
                        if (page == 0) {
                            Utility.toast(context, context.getString(R.string.error_fail_loading));
                            pLoadAgain.setVisibility(View.GONE);
                            bLoadAgain.setVisibility(View.VISIBLE);
                        } else {
                            adapterWallpaper.hideHeader();
                        }
                    } catch (Exception e) {
                        adapterWallpaper.hideHeader();
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ImageModel> call, Throwable t) {
                // Retries automatically at most 3 times in a row, since any response resets the
                // count. After that the first page offers the manual retry button again.
                call.cancel();
                // A failure can happen before the first adapter exists, so hideHeader is guarded.
                if (adapterWallpaper != null) {
                    adapterWallpaper.hideHeader();
                }
                pLoadAgain.setVisibility(View.GONE);
                if (retry < 3) {
                    retry++;
                    getWallpapers();
                } else if (page == 0) {
                    bLoadAgain.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Marks the end of the data and hides the header only when the last stored page was empty; the
     * catch absorbs the NullPointerException thrown if no adapter exists yet.
     */
    public void hideLoader() {
        if (arrayListWall != null && arrayListWall.size() == 0) {

            isOver = true;

            try {
                adapterWallpaper.hideHeader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAdapter() {

        // First load: wraps the adapter so that each item scales in only the first time it
        // appears, for 500 ms with an overshoot tension of 0.5.
        if (!isScroll) {
            adapterWallpaper = new AdapterWallpaper(context, context.getString(R.string.portrait), arrayList, diff, new RecyclerViewClickListener() {
                @Override
                public void onClick(int pos) {
                    methods.showInterstitial(context, pos, "");
                }
            });

            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.5f));

            rv_all.setAdapter(animationAdapter);
        } else {
            // Later loads notify the wrapping adapter that rv_all holds, rather than
            // adapterWallpaper directly.
            rv_all.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Needs a connection and allows three manual retries. With loadAgain at 0, 1 and 2 a
        // request is sent; at 3 the button is disabled and the error text is shown.
        if (v.getId() == R.id.btnLoadAgain) {
            if (Utility.hasConnection(context)) {
                if (loadAgain < 3) {
                    loadAgain++;
                    pLoadAgain.setVisibility(View.VISIBLE);
                    bLoadAgain.setVisibility(View.GONE);
                    getWallpapers();
                } else {
                    bLoadAgain.setEnabled(false);
                    tvError.setVisibility(View.VISIBLE);
                }
            } else {
                Utility.toast(context, context.getString(R.string.error_internet));
            }
        }
    }

}
