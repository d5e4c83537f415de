/*
 * Gson target for the answers reply: data holds a DataBeanX, whose own data is the page's list of
 * answer rows, and each row carries the server's fields as plain values. Gson matches fields by
 * their declared names, so renaming a field such as anwser_now_num, spelling included, stops its
 * JSON key from being read.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/myhuida: the consultant's answers, one page.
 */
public class AnswerBean {
    /**
     * Null when the reply has no data object, so getData().getData() needs a check on each level.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * Null rather than empty when the key is absent.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * Gson leaves int fields at 0 and String fields at null when a row lacks their key.
             */
            private int id;
            private int aid;
            private int ask_id;
            private int answer_status;
            private String info;
            private int anwser_now_num;
            /**
             * A String field: Gson accepts a JSON string or number here and keeps the text as
             * sent, without rounding.
             */
            private String ask_price;
            private String ask_add_time;
            private int found_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getAid() {
                return aid;
            }

            public void setAid(int aid) {
                this.aid = aid;
            }

            public int getAsk_id() {
                return ask_id;
            }

            public void setAsk_id(int ask_id) {
                this.ask_id = ask_id;
            }

            public int getAnswer_status() {
                return answer_status;
            }

            public void setAnswer_status(int answer_status) {
                this.answer_status = answer_status;
            }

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

            public String getAsk_add_time() {
                return ask_add_time;
            }

            public void setAsk_add_time(String ask_add_time) {
                this.ask_add_time = ask_add_time;
            }

            public int getFound_time() {
                return found_time;
            }

            public void setFound_time(int found_time) {
                this.found_time = found_time;
            }
        }
    }
}
