/*
 * Shows trending images in a three-column grid from a single request, with a banner ad in
 * llAdCont; there is no paging or scroll listener. init sets up the grid and the item click, which
 * goes through Methods.showInterstitial to the InterAdListener that opens
 * WallPaperDetailsActivity. When the response is successful and non-empty, getWallpapers appends
 * it to arrayList and arrayListTemp, then setAdapter builds a new animated adapter. A null body
 * shows a toast. A failure cancels the call with no retry.
 */
package com.mirolix.poseforboys.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mirolix.poseforboys.APIs.APIClient;
import com.mirolix.poseforboys.APIs.APIInterface;
import com.mirolix.poseforboys.MyApplication;
import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.adapters.AdapterLatestPopular;
import com.mirolix.poseforboys.interfaces.InterAdListener;
import com.mirolix.poseforboys.interfaces.RecyclerViewClickListener;
import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.ui.WallPaperDetailsActivity;
import com.mirolix.poseforboys.utils.Constants;
import com.mirolix.poseforboys.utils.Methods;
import com.mirolix.poseforboys.utils.Utility;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends Fragment {

    private RecyclerView rv_all;
    private RecyclerView rv_cat;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    /**
     * The wallpaper list from the latest response.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayListWall;
    /**
     * Gets the same items as arrayList; it is the list sent to the details screen and the list
     * getRealPos indexes.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayListTemp;
    private GridLayoutManager grid;
    private String aid = "";
    private AdapterLatestPopular adapterWallpaper;
    APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private String appUrl;
    private Methods methods;
    private AdView adView;
    Context context;

    public static PopularFragment newInstance(int page) {

        PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the context assigned in init; adView is kept for destruction in onDestroyView.
     */
    void loadBanner(View view) {
        adView = new AdView(context, getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.llAdCont);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        // init has to run before loadBanner, which depends on the context field that init sets.
        init(view);
        loadBanner(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    void init(View view) {

        context = MyApplication.getContext();

        // Methods receives this listener and calls it with the tapped position after its
        // interstitial handling.
        InterAdListener adListener = new InterAdListener() {
            @Override
            public void onClick(int pos, String url) {
                // Maps the adapter position, which can include header or ad rows, to an index in
                // arrayListTemp.
                int posNew = adapterWallpaper.getRealPos(pos, arrayListTemp);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("walls_list", arrayListTemp);
                bundle.putInt("position", posNew);
                // This screen has no paging, so the details screen gets Constants.invalidPage
                // instead of an offset.
                bundle.putInt("current_page", Constants.invalidPage);
                Intent intent = new Intent(context, WallPaperDetailsActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        };
        methods = new Methods(context, adListener);

        grid = new GridLayoutManager(context, 3);
        rv_all = view.findViewById(R.id.rv_popular);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();

        sharedPreferences = context.getSharedPreferences("Pose for Boys", Context.MODE_PRIVATE);
        // The default "def" is used when no aid has been stored yet.
        aid = sharedPreferences.getString("aid", "def");

        apiInterface = APIClient.getClient().create(APIInterface.class);

        // Ad rows (view type 1000 or more) and the header fill all three columns; items take one.
        // adapterWallpaper is set in setAdapter before rv_all ever has an adapter.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapterWallpaper.getItemViewType(position) >= 1000 || adapterWallpaper.isHeader(position) ? grid.getSpanCount() : 1);
            }
        });

        rv_all.setLayoutManager(grid);

        getWallpapers();
    }

    private void getWallpapers() {
        // Fetches the trending list with the aid only; there is no page parameter.
        Call<ImageModel> call = apiInterface.getTrending(aid);
        call.enqueue(new Callback<ImageModel>() {
            @Override
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                ImageModel imageModel = response.body();

                // An unsuccessful response, a null list or an empty list is ignored silently.
                if (imageModel != null) {
                    if (imageModel.isSuccess()) {
                        if (imageModel.getWallpapers() != null) {
                            arrayListWall = imageModel.getWallpapers();

                            if (arrayListWall.size() != 0) {
                                arrayListTemp.addAll(arrayListWall);
                                for (int i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));
                                }
                                setAdapter();
                            }
                        }
                    }
                } else {
                    // getString throws IllegalStateException once the fragment is detached, which
                    // the catch absorbs.
                    try {
                        Utility.toast(context, getString(R.string.error_fail_loading));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ImageModel> call, Throwable t) {
                // The call is cancelled, with no retry and no message.
                call.cancel();
            }
        });
    }

    /**
     * Builds a new adapter on every call, and calls MyApplication.getContext() directly instead of
     * reading the context field.
     */
    public void setAdapter() {

        adapterWallpaper = new AdapterLatestPopular(MyApplication.getContext(), MyApplication.getContext().getString(R.string.portrait), arrayList, new RecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                methods.showInterstitial(MyApplication.getContext(), pos, "");
            }
        });

        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
        // Each item scales in only the first time it appears, over 500 ms with an overshoot
        // tension of 0.5.
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.5f));

        rv_all.setAdapter(animationAdapter);
    }

}
