/*
 * Echoes the saved room's title, thumb and info_desc under data, all as strings. Unlike
 * OpenLiveBean it has no code, msg, ids or stream fields, so it cannot stand in for that reply.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/lives/savelives: the saved live room.
 */
public class SaveRoomBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String thumb;
        /**
         * info_desc keeps the underscore name used by OpenLiveBean's field of the same name.
         */
        private String info_desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getInfo_desc() {
            return info_desc;
        }

        public void setInfo_desc(String info_desc) {
            this.info_desc = info_desc;
        }
    }
}
