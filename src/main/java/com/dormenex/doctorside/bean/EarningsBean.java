/*
 * Holds the income summary inside a DataBean. Money amounts for the balance, today, this month and
 * all time are Strings. Order counts for today and all time are ints. The amounts are never parsed
 * here, so any sum or comparison needs the caller to turn them into numbers first.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/consultant/myshouyi: income summary and withdrawable balance.
 */
public class EarningsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The withdrawable balance; it is separate from all_money, and nothing here ties the two
         * together.
         */
        private String money;
        private String today_money;
        private String month_money;
        private String all_money;
        /**
         * Counts are ints and read 0 when unset, unlike the amounts, which read null.
         */
        private int today_order;
        private int all_order;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getToday_money() {
            return today_money;
        }

        public void setToday_money(String today_money) {
            this.today_money = today_money;
        }

        public String getMonth_money() {
            return month_money;
        }

        public void setMonth_money(String month_money) {
            this.month_money = month_money;
        }

        public String getAll_money() {
            return all_money;
        }

        public void setAll_money(String all_money) {
            this.all_money = all_money;
        }

        public int getToday_order() {
            return today_order;
        }

        public void setToday_order(int today_order) {
            this.today_order = today_order;
        }

        public int getAll_order() {
            return all_order;
        }

        public void setAll_order(int all_order) {
            this.all_order = all_order;
        }
    }
}
