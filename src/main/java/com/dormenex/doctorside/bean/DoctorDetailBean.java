/*
 * Holds one consultant's full profile. The outer object wraps a DataBean of scalar fields
 * (identity, counters, media) and three lists: SubjectsBean for topic names, GiftBean for gifts
 * received and YinxiangBean for impressions. Each nested class is a plain holder. DataBean only
 * stores references to its lists, so code that edits the list from getGift() edits the bean's own
 * list. Nothing checks or derives values: counters are kept as received, and unset ones read 0.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/getCounDetail: a consultant's profile, gifts and impressions.
 */
public class DoctorDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String avatar;
        private String nickname;
        private String intro;
        /**
         * Stored as an int, so a caller tests it against a number rather than reading true or
         * false.
         */
        private int is_guanzhu;
        /**
         * Each counter from here to fans_num is its own int with no link to the others or to the
         * lists below; gift_num, for instance, is not worked out from the size of the gift list.
         */
        private int lianmai_time_num;
        private int help_num;
        private int gift_num;
        private int good_com_num;
        private int fans_num;
        /**
         * A single String, not a list, even though the name is plural; any splitting is up to the
         * caller.
         */
        private String main_images;
        /**
         * Set separately from sounds_ms, so nothing here ties the two values together.
         */
        private String sounds;
        private int sounds_ms;
        /**
         * The three lists are null until set and are returned without copying, so each needs a
         * null check before use.
         */
        private List<SubjectsBean> subjects;
        private List<GiftBean> gift;
        private List<YinxiangBean> yinxiang;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getIs_guanzhu() {
            return is_guanzhu;
        }

        public void setIs_guanzhu(int is_guanzhu) {
            this.is_guanzhu = is_guanzhu;
        }

        public int getLianmai_time_num() {
            return lianmai_time_num;
        }

        public void setLianmai_time_num(int lianmai_time_num) {
            this.lianmai_time_num = lianmai_time_num;
        }

        public int getHelp_num() {
            return help_num;
        }

        public void setHelp_num(int help_num) {
            this.help_num = help_num;
        }

        public int getGift_num() {
            return gift_num;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public int getGood_com_num() {
            return good_com_num;
        }

        public void setGood_com_num(int good_com_num) {
            this.good_com_num = good_com_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public String getMain_images() {
            return main_images;
        }

        public void setMain_images(String main_images) {
            this.main_images = main_images;
        }

        public String getSounds() {
            return sounds;
        }

        public void setSounds(String sounds) {
            this.sounds = sounds;
        }

        public int getSounds_ms() {
            return sounds_ms;
        }

        public void setSounds_ms(int sounds_ms) {
            this.sounds_ms = sounds_ms;
        }

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public void setSubjects(List<SubjectsBean> subjects) {
            this.subjects = subjects;
        }

        public List<GiftBean> getGift() {
            return gift;
        }

        public void setGift(List<GiftBean> gift) {
            this.gift = gift;
        }

        public List<YinxiangBean> getYinxiang() {
            return yinxiang;
        }

        public void setYinxiang(List<YinxiangBean> yinxiang) {
            this.yinxiang = yinxiang;
        }

        /**
         * Wraps only a name; here subjects is a list of these objects, while InfoBean keeps its
         * subjects field as one String.
         */
        public static class SubjectsBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class GiftBean {
            /**
             * Shares its name with DataBean.gift_num but belongs to one gift entry, so the two
             * must not be mixed up when summing.
             */
            private int gift_num;
            private String gift_name;
            private String gift_img;
            /**
             * Spelled addtime, without the underscore that add_time has in the question beans, and
             * kept as an unparsed String.
             */
            private String addtime;

            public int getGift_num() {
                return gift_num;
            }

            public void setGift_num(int gift_num) {
                this.gift_num = gift_num;
            }

            public String getGift_name() {
                return gift_name;
            }

            public void setGift_name(String gift_name) {
                this.gift_name = gift_name;
            }

            public String getGift_img() {
                return gift_img;
            }

            public void setGift_img(String gift_img) {
                this.gift_img = gift_img;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }
        }

        /**
         * One impression entry: who wrote it, when, the text and a star value.
         */
        public static class YinxiangBean {
            private String nickname;
            private String avatar;
            private String comment_time;
            private String content;
            /**
             * A String, so showing it as a rating needs parsing first, and an empty or non-numeric
             * value has to be handled by the caller.
             */
            private String star;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getComment_time() {
                return comment_time;
            }

            public void setComment_time(String comment_time) {
                this.comment_time = comment_time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getStar() {
                return star;
            }

            public void setStar(String star) {
                this.star = star;
            }
        }
    }
}
