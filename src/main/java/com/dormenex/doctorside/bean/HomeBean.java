/*
 * Holds the latest questions. The outer object wraps a DataBean whose asks list has one AsksBean
 * per question, with id, price, text, answer count and time. AskHallBean's rows carry the same
 * fields, but there they sit under a different list name beside a total. The two types are
 * therefore not interchangeable even though their rows match.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/home and api/home/asklists: the latest questions.
 */
public class HomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AsksBean> asks;

        public List<AsksBean> getAsks() {
            return asks;
        }

        public void setAsks(List<AsksBean> asks) {
            this.asks = asks;
        }

        public static class AsksBean {
            private int id;
            /**
             * A String, as in the other question beans, so a price must be parsed before any
             * arithmetic.
             */
            private String ask_price;
            private String info;
            /**
             * An int that reads 0 when unset.
             */
            private int anwser_now_num;
            private String add_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAsk_price() {
                return ask_price;
            }

            public void setAsk_price(String ask_price) {
                this.ask_price = ask_price;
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

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }
        }
    }
}
