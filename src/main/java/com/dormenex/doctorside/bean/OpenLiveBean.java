/*
 * Carries the status code, the message and the opened room under data. code and msg sit beside
 * data, so a reply can be judged before data is touched. When the reply omits them, code stays 0
 * and msg stays null. data is null when no room came back, so check it before calling its getters.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/lives/openlives: the opened live room.
 */
public class OpenLiveBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id, ry_talks_room_id and showid are three separate int ids. Each reads 0 when absent,
         * and that 0 cannot be told apart from a real 0.
         */
        private int id;
        private String title;
        private String thumb;
        private String info_desc;
        private int ry_talks_room_id;
        private int showid;
        /**
         * stream, push, lm_push and lm_pull are plain strings kept exactly as received; nothing in
         * this class checks them, builds them or ties one to another.
         */
        private String stream;
        private String push;
        private String lm_push;
        private String lm_pull;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public int getRy_talks_room_id() {
            return ry_talks_room_id;
        }

        public void setRy_talks_room_id(int ry_talks_room_id) {
            this.ry_talks_room_id = ry_talks_room_id;
        }

        public int getShowid() {
            return showid;
        }

        public void setShowid(int showid) {
            this.showid = showid;
        }

        public String getStream() {
            return stream;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }

        public String getPush() {
            return push;
        }

        public void setPush(String push) {
            this.push = push;
        }

        public String getLm_push() {
            return lm_push;
        }

        public void setLm_push(String lm_push) {
            this.lm_push = lm_push;
        }

        public String getLm_pull() {
            return lm_pull;
        }

        public void setLm_pull(String lm_pull) {
            this.lm_pull = lm_pull;
        }
    }
}
