/*
 * Holds one question together with its answers. The outer object wraps a DataBean, which pairs a
 * single AskBean with a list of AnswerBean entries. AskBean repeats the question fields of the
 * list rows without an id, and each AnswerBean carries the answerer's profile next to the answer
 * text. No class computes or validates anything. Getters hand back the stored references as they
 * are, so a caller that edits a returned list edits the bean's own list.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/askinfo: one question with its answers.
 */
public class AskInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, so a read through it needs a null check first.
         */
        private AskBean ask;
        /**
         * May be null or empty; these are two distinct states, and code that iterates the answers
         * has to handle each one.
         */
        private List<AnswerBean> answer;

        public AskBean getAsk() {
            return ask;
        }

        public void setAsk(AskBean ask) {
            this.ask = ask;
        }

        public List<AnswerBean> getAnswer() {
            return answer;
        }

        public void setAnswer(List<AnswerBean> answer) {
            this.answer = answer;
        }

        /**
         * Has no id field, so this object alone cannot tell which question it describes.
         */
        public static class AskBean {
            private String info;
            private int anwser_now_num;
            private String ask_price;
            private String add_time;

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public int getAnwser_now_num() {
                return anwser_now_num;
            }

            public void setAnwser_now_num(int anwser_now_num) {
                this.anwser_now_num = anwser_now_num;
            }

            public String getAsk_price() {
                return ask_price;
            }

            public void setAsk_price(String ask_price) {
                this.ask_price = ask_price;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }
        }

        public static class AnswerBean {
            /**
             * An int despite the name, so it reads as 0 if never set.
             */
            private int uuid;
            private String nickname;
            private String avatar;
            /**
             * A String, like the prices elsewhere, so it must be parsed before any sum.
             */
            private String coin;
            private String intro;
            private String answer_time;
            /**
             * An int with 0 as its unset default, so a stored 0 cannot be told apart from a
             * missing value.
             */
            private int asr_mis;
            private String comments;
            private String answer_info;

            public int getUuid() {
                return uuid;
            }

            public void setUuid(int uuid) {
                this.uuid = uuid;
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

            public String getCoin() {
                return coin;
            }

            public void setCoin(String coin) {
                this.coin = coin;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public void setAnswer_time(String answer_time) {
                this.answer_time = answer_time;
            }

            public int getAsr_mis() {
                return asr_mis;
            }

            public void setAsr_mis(int asr_mis) {
                this.asr_mis = asr_mis;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public String getAnswer_info() {
                return answer_info;
            }

            public void setAnswer_info(String answer_info) {
                this.answer_info = answer_info;
            }
        }
    }
}
