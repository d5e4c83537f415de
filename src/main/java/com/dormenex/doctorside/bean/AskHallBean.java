/*
 * Holds one page of open questions. The outer object wraps a DataBeanX, which carries a total
 * count beside a list of DataBean rows, one row per question with its price, answer count and
 * time. Every class here only stores and returns values: nothing is checked or computed, so a
 * missing part stays null or 0.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/askhall: the open questions, one page.
 */
public class AskHallBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * Kept apart from the list and set on its own, so it can differ from data.size() when only
         * one page is held; it reads 0 until set.
         */
        private int total;
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int id;
            private String info;
            /**
             * Kept as a String, not a number, so any sum or comparison of prices needs the caller
             * to parse it first.
             */
            private String ask_price;
            /**
             * An int, so a missing value reads as 0.
             */
            private int anwser_now_num;
            private String add_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getAsk_price() {
                return ask_price;
            }

            public void setAsk_price(String ask_price) {
                this.ask_price = ask_price;
            }

            public int getAnwser_now_num() {
                return anwser_now_num;
            }

            public void setAnwser_now_num(int anwser_now_num) {
                this.anwser_now_num = anwser_now_num;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }
        }
    }
}
