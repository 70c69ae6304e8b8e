/*
 * Gson fills these classes from the API's JSON by field name, so names such as total_number and
 * date_created must match the keys the server sends. Keys absent from the answer leave the field
 * defaults: null, false or 0.
 */
package com.mirolix.poseforboys.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of wallpapers. diff is the number of hours a wallpaper counts as new.
 */
public class ImageModel {

    private boolean success;
    /**
     * Kept as the string the API sends; nothing here parses it.
     */
    private String total_number;
    private long diff;
    private ArrayList<WallpapersBean> wallpapers;

    public boolean isSuccess() {
        return success;
    }

    public String getTotalNumber() {
        return total_number;
    }

    public long getDiff() {
        return diff;
    }

    public ArrayList<WallpapersBean> getWallpapers() {
        return wallpapers;
    }

    /**
     * Parcelable, since the list travels to the details screen in a bundle. date_created reads
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static class WallpapersBean implements Parcelable {
        private String id;
        private String thumb;
        private String image;
        private String date_created;

        /**
         * Reads in the same order writeToParcel writes: id, thumb, image, date_created. Changing
         * one order without the other puts values in the wrong fields.
         */
        protected WallpapersBean(Parcel in) {
            id = in.readString();
            thumb = in.readString();
            image = in.readString();
            date_created = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild beans, for example when the details
         * screen reads walls_list from its bundle.
         */
        public static final Creator<WallpapersBean> CREATOR = new Creator<WallpapersBean>() {
            @Override
            public WallpapersBean createFromParcel(Parcel in) {
                return new WallpapersBean(in);
            }

            @Override
            public WallpapersBean[] newArray(int size) {
                return new WallpapersBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getImage() {
            return image;
        }

        public String getDate_created() {
            return date_created;
        }

        @Override
        public int describeContents() {
            // 0 because nothing written is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(thumb);
            dest.writeString(image);
            dest.writeString(date_created);
        }
    }
}
