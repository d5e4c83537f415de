/*
 * Holds one page of consultants, nested as data.data: DataBeanX wraps the list, and each DataBean
 * describes one consultant, including a nested list of subjects. Entries are reached through
 * getData().getData(), and a consultant's subjects through getSubjects(); each SubjectsBean
 * carries only a name. Every level, subjects included, may be null when the reply omits it. The
 * int counters read 0 when absent.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/counList: consultants, one page.
 */
public class SearchBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int id;
            private String nickname;
            private String avatar;
            private String intro;
            /**
             * good_com_num, help_num and lianmai_time_num are plain int counts kept as received;
             * nothing here sums or formats them.
             */
            private int good_com_num;
            private int help_num;
            private int lianmai_time_num;
            /**
             * voice_call_price is an int, so it holds whole numbers only.
             */
            private int voice_call_price;
            /**
             * lm_status is a raw int. This class gives its values no names, so any branch on it
             * lives with the caller.
             */
            private int lm_status;
            /**
             * sounds is a string and sounds_ms is a separate int. Nothing here ties the two
             * together, so a caller should check both before using either.
             */
            private String sounds;
            private int sounds_ms;
            /**
             * subjects is a list of one-field objects, not a list of strings, so names are read
             * through getName() on each entry. An empty list and a null list are different cases.
             */
            private List<SubjectsBean> subjects;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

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

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public int getGood_com_num() {
                return good_com_num;
            }

            public void setGood_com_num(int good_com_num) {
                this.good_com_num = good_com_num;
            }

            public int getHelp_num() {
                return help_num;
            }

            public void setHelp_num(int help_num) {
                this.help_num = help_num;
            }

            public int getLianmai_time_num() {
                return lianmai_time_num;
            }

            public void setLianmai_time_num(int lianmai_time_num) {
                this.lianmai_time_num = lianmai_time_num;
            }

            public int getVoice_call_price() {
                return voice_call_price;
            }

            public void setVoice_call_price(int voice_call_price) {
                this.voice_call_price = voice_call_price;
            }

            public int getLm_status() {
                return lm_status;
            }

            public void setLm_status(int lm_status) {
                this.lm_status = lm_status;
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

            public static class SubjectsBean {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
