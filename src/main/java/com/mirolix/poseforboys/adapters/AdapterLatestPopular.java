/*
 * Shows wallpaper thumbnails in a RecyclerView grid, using one cell layout for every row and no
 * footer. The cell size comes from type: the constructor and setType both pass it through
 * setColumnWidthHeight, which stores the width and height that each bind then applies to the image
 * view. Binding loads the thumbnail with Picasso and passes a tap to the click listener as the
 * row's adapter position. The adapter keeps the caller's list reference, so changes to that list
 * show here once the adapter is notified.
 */
package com.mirolix.poseforboys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.interfaces.RecyclerViewClickListener;
import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.utils.Methods;
import com.mirolix.poseforboys.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterLatestPopular extends RecyclerView.Adapter {
    /**
     * Cell width and height in the units Methods.getColumnWidth returns. setColumnWidthHeight
     * recomputes both together whenever the type is set.
     */
    private int columnWidth = 0;
    private int columnHeight = 0;
    private final int VIEW_PROG;
    private Methods methods;
    private Context context;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private String type;
    private RecyclerViewClickListener recyclerViewClickListener;

    public AdapterLatestPopular(Context context, String type, ArrayList<ImageModel.WallpapersBean> arrayList, RecyclerViewClickListener recyclerViewClickListener) {
        this.VIEW_PROG = -1;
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row gets the same image cell layout, whatever getItemViewType returns.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_image_wall, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyViewHolder) {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.columnWidth, (int) (this.columnHeight * 0.4d));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            myViewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The size is applied again on each bind, so a recycled view takes the current cell
            // size.
            myViewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(this.columnWidth, this.columnHeight));
            // No load is started when Utility.isNull reports the thumbnail URL as missing.
            if (!Utility.isNull(this.arrayList.get(i).getThumb())) {
                Picasso.with(this.context).load(this.arrayList.get(i).getThumb()).into(myViewHolder.my_image_view);
            }
            myViewHolder.my_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it stays right after items shift. It can be RecyclerView.NO_POSITION if
                    // the item was removed or a full data change has not been laid out yet.
                    recyclerViewClickListener.onClick(viewHolder.getAdapterPosition());
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, with no extra footer row.
        return this.arrayList.size();
    }

    public boolean isHeader(int i) {
        return i == this.arrayList.size();
    }

    /**
     * An image's type is its own index, and a null entry at index i gets i + 1000. For example,
     * index 4 gives 4, or 1004 if the entry is null.
     */
    public int getItemViewType(int i) {
        if (isHeader(i)) {
            return VIEW_PROG;
        }
        return this.arrayList.get(i) == null ? i + 1000 : i;
    }

    /**
     * Only the stored size changes here. Cells already on screen keep their old size until they
     * are bound again.
     */
    public void setType(String type) {
        this.type = type;
        setColumnWidthHeight(type);
    }

    private void setColumnWidthHeight(String type) {
        // type must be non-null. For portrait or empty, the width is a 3-column width and the
        // height is 1.55 times it: 200 gives 310. For landscape the height is 0.54 times a
        // 2-column width: 300 gives 162. Anything else is square.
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
     * Looks up the entry at position i of this adapter's list inside another list, matching by
     * equals, and gives -1 when it is absent.
     */
    public int getRealPos(int i, ArrayList<ImageModel.WallpapersBean> arrayList) {
        return arrayList.indexOf(this.arrayList.get(i));
    }

    /**
     * The id is just the position, so it changes when items move.
     */
    public long getItemId(int i) {
        return i;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView my_image_view;
        private View view;
        private CardView rootlayout;

        private MyViewHolder(View view) {
            super(view);
            this.rootlayout = view.findViewById(R.id.rootlayout);
            this.my_image_view = view.findViewById(R.id.my_image_view);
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
