/*
 * Gson target for the doGetApps answer: a list of other apps, each with a name, description,
 * thumbnail and link.
 */
package com.mirolix.poseforboys.models;

import java.util.ArrayList;

public class AppsModel {

    private ArrayList<AppsBean> apps;

    public ArrayList<AppsBean> getApps() {
        return apps;
    }

    public static class AppsBean {
        private String name;
        private String desc;
        private String thumb;
        /**
         * MainActivity parses this as a Uri and opens it with ACTION_VIEW when the row is tapped.
         */
        private String link;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getThumb() {
            return thumb;
        }

        public String getLink() {
            return link;
        }
    }
}
