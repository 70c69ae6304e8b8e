/*
 * Shows a wallpaper grid with a trailing progress row, an ad row for each null list entry, and a
 * marker on recently created images. getItemViewType gives each position a type,
 * onCreateViewHolder picks the layout from that type, and onBindViewHolder sizes and loads image
 * cells, shows or hides the marker, and hides the progress bar when the list is empty. The marker
 * check measures an item's age in hours from the time captured when the adapter was built and
 * compares it with diffToNew. hideHeader hides the progress bar from outside the adapter once the
 * footer has been inflated.
 */
package com.mirolix.poseforboys.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.interfaces.RecyclerViewClickListener;
import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.utils.Methods;
import com.mirolix.poseforboys.utils.Utility;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdapterWallpaper extends RecyclerView.Adapter {
    private int columnWidth = 0;
    private int columnHeight = 0;
    private final int VIEW_PROG;
    private Methods methods;
    private Context context;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private String type;
    /**
     * Fixed at construction, so an adapter kept for a long time measures item age against that
     * moment rather than the current time.
     */
    private String currentDateString;
    /**
     * Age limit in whole hours: an item counts as new only when its age is strictly below this
     * value.
     */
    private long diffToNew;
    private Boolean isAdLoaded = false;
    private ArrayList<NativeAd> mNativeAdsFB = new ArrayList<>();
    private RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Holds the footer holder that onCreateViewHolder created most recently, so hideHeader can
     * reach it.
     */
    private ProgressViewHolder progressViewHolder;

    public AdapterWallpaper(Context context, String type, ArrayList<ImageModel.WallpapersBean> arrayList, long diffToNew, RecyclerViewClickListener recyclerViewClickListener) {
        this.VIEW_PROG = -1;
        this.diffToNew = diffToNew;
        currentDateString = getCurrentDate();
        this.arrayList = arrayList;
        this.context = context;
        this.type = type;
        this.methods = new Methods(context);
        // Runs only after context and methods are assigned, because setColumnWidthHeight reads
        // both.
        setColumnWidthHeight(type);
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view types come from getItemViewType: -1 is the progress footer, 1000 and up are
        // null entries shown as ads, and the rest (-2 and below) are images.
        if (viewType == VIEW_PROG) {
            progressViewHolder = new ProgressViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_progressbar, viewGroup, false));
            return progressViewHolder;
        } else if (viewType >= 1000) {
            return new ADViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ads, viewGroup, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_image_wall, viewGroup, false));
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyViewHolder) {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.columnWidth, (int) (this.columnHeight * 0.4d));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            myViewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell size is applied on each bind, so a recycled view takes the current size.
            myViewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(this.columnWidth, this.columnHeight));
            if (!Utility.isNull(this.arrayList.get(i).getThumb())) {
                Picasso.with(this.context).load(this.arrayList.get(i).getThumb()).into(myViewHolder.my_image_view);
            }
            myViewHolder.my_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so it matches the item after list
                    // changes. It can be RecyclerView.NO_POSITION for a removed item.
                    recyclerViewClickListener.onClick(viewHolder.getAdapterPosition());
                }
            });

            // Visibility is set in both branches because the holder may be recycled from a row
            // where the marker was shown.
            if (isNew(arrayList.get(i).getDate_created())) {
                myViewHolder.tvIsNew.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.tvIsNew.setVisibility(View.GONE);
            }


        } else if (viewHolder instanceof ADViewHolder) {
            if (isAdLoaded) {
                ADViewHolder ad = (ADViewHolder) viewHolder;
                ad.rl_native_ad.getChildCount();
            }
        } else {
            // Only the footer reaches this branch. A count of 1 means the list itself is empty, so
            // the spinner is hidden there.
            if (getItemCount() == 1) {
                ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any exception thrown during the comparison is printed and leaves the item not new. With
     * diffToNew at 24, an item 23 hours old is new and one 24 hours old is not.
     */
    private boolean isNew(String dateCreated) {
        boolean is_new = false;
        try {
            long time = getDifference(currentDateString, dateCreated);
            if (time < diffToNew) {
                is_new = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_new;
    }

    /**
     * Returns the absolute gap in whole hours, truncated: two times 90 minutes apart give 1. A
     * date in the future counts the same as one in the past.
     */
    private long getDifference(String currentDate, String dateCreated) {
        long diffHours = 0;
        // Both strings must match this pattern, which is the one getCurrentDate writes, for
        // parsing to succeed.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = format.parse(dateCreated);
            Date currentDate1 = format.parse(currentDate);

            long diff = Math.abs(date1.getTime() - currentDate1.getTime());
            diffHours = diff / (60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable string yields 1000 hours, so that item counts as new only when
            // diffToNew is above 1000.
            diffHours = 1000;
        }
        return diffHours;
    }

    /**
     * Formats the present moment in the default time zone, using the pattern that getDifference
     * parses.
     */
    private String getCurrentDate() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(Calendar.getInstance().getTime());
    }

    @Override
    public int getItemCount() {
        // One more than the list size, to leave room for the progress row after the last entry.
        return this.arrayList.size() + 1;
    }

    /**
     * progressViewHolder stays null until this adapter's footer is inflated. The catch covers calls
     * made before then.
     */
    public void hideHeader() {
        try {
            progressViewHolder.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the position one past the last entry, which is the progress row.
     */
    public boolean isHeader(int i) {
        return i == this.arrayList.size();
    }

    /**
     * An image at index i gets -i - 2, so its type stays apart from the footer and the ad types
     * however long the list grows.
     */
    public int getItemViewType(int i) {
        if (isHeader(i)) {
            return VIEW_PROG;
        }
        return this.arrayList.get(i) == null ? i + 1000 : -i - 2;
    }

    /**
     * Only the stored size changes here. Visible cells keep their old size until they are bound
     * again.
     */
    public void setType(String type) {
        this.type = type;
        setColumnWidthHeight(type);
    }

    /**
     * The same sizing rules as the grid adapter: for portrait or empty, a 200 width gives a 310
     * height. For landscape, a 300 width gives 162. Otherwise the cell is square. type must be
     * non-null.
     */
    private void setColumnWidthHeight(String type) {
        if (type.equals("") || type.equals(this.context.getString(R.string.portrait))) {
            this.columnHeight = this.methods.getColumnWidth(3, 1);
            this.columnWidth = this.columnHeight;
            this.columnHeight = (int) (this.columnHeight * 1.55d);
        } else if (type.equals(this.context.getString(R.string.landscape))) {
            this.columnWidth = this.methods.getColumnWidth(2, 3);
            this.columnHeight = this.columnWidth;
            this.columnHeight = (int) (this.columnHeight * 0.54d);
        } else {
            this.columnWidth = this.methods.getColumnWidth(2, 3);
            this.columnHeight = this.columnWidth;
        }
    }

    /**
     * Finds the entry at position i of this adapter's list inside another list, matching by
     * equals, and gives -1 when it is absent.
     */
    public int getRealPos(int i, ArrayList<ImageModel.WallpapersBean> arrayList) {
        return arrayList.indexOf(this.arrayList.get(i));
    }

    /**
     * The id is just the position, so it belongs to the row rather than to the item shown in it.
     */
    public long getItemId(int i) {
        return i;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView my_image_view;
        private View view;
        private TextView tvIsNew;
        private TextView textView_cat;
        private CardView rootlayout;

        private MyViewHolder(View view) {
            super(view);
            this.rootlayout = view.findViewById(R.id.rootlayout);
            this.my_image_view = view.findViewById(R.id.my_image_view);
            // tv_is_new must exist in the image layout, because each bind of an image row sets its
            // visibility.
            this.tvIsNew = view.findViewById(R.id.tv_is_new);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private CircularProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    private static class ADViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_native_ad;

        private ADViewHolder(View view) {
            super(view);
            this.rl_native_ad = view.findViewById(R.id.rl_native_ad);
        }
    }

}
