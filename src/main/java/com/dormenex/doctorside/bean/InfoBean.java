/*
 * Holds the logged-in consultant's own profile and counters in one flat DataBean with no nested
 * lists. Text fields are Strings that stay null when unset. Gender, lm_switch and the five
 * counters are ints that read 0 when unset, so 0 is also what a missing count looks like. Nothing
 * is checked or derived. Subjects is a single String here, where DoctorDetailBean holds a list of
 * SubjectsBean.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/home/myinfo: the logged-in consultant's profile and counters.
 */
public class InfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String avatar;
        private String nickname;
        private String area;
        /**
         * Stored as an int code rather than text.
         */
        private int gender;
        /**
         * A String as received; any age or date math needs the caller to parse it.
         */
        private String birthday;
        private String intro;
        private String sounds;
        private String main_images;
        private String subjects;
        /**
         * An int flag, like is_guanzhu in DoctorDetailBean, so a caller toggling it compares
         * against a number.
         */
        private int lm_switch;
        /**
         * fans_num and new_add_fans_num are set separately, so nothing here keeps the new count at
         * or below the total.
         */
        private int fans_num;
        private int new_add_fans_num;
        /**
         * star_num, guan_num and black_num are plain counts received as they are; they are not the
         * sizes of any list held here, and a list page fetched later can differ from them.
         */
        private int star_num;
        private int guan_num;
        private int black_num;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getSounds() {
            return sounds;
        }

        public void setSounds(String sounds) {
            this.sounds = sounds;
        }

        public String getMain_images() {
            return main_images;
        }

        public void setMain_images(String main_images) {
            this.main_images = main_images;
        }

        public String getSubjects() {
            return subjects;
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }

        public int getLm_switch() {
            return lm_switch;
        }

        public void setLm_switch(int lm_switch) {
            this.lm_switch = lm_switch;
        }

        public int getFans_num() {
            return fans_num;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public int getNew_add_fans_num() {
            return new_add_fans_num;
        }

        public void setNew_add_fans_num(int new_add_fans_num) {
            this.new_add_fans_num = new_add_fans_num;
        }

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public int getGuan_num() {
            return guan_num;
        }

        public void setGuan_num(int guan_num) {
            this.guan_num = guan_num;
        }

        public int getBlack_num() {
            return black_num;
        }

        public void setBlack_num(int black_num) {
            this.black_num = black_num;
        }
    }
}
