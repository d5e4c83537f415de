/*
 * Holds one page of system messages. The outer object wraps a DataBeanX whose list has one
 * DataBean per message, with a title, content, a read flag and a publish time. The page has no
 * total. The read flag is only a stored int, so marking a message read here changes nothing beyond
 * this object.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/xitongsms: system messages, one page.
 */
public class MsgSystemBean {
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
            private String title;
            private String content;
            private int is_read;
            /**
             * Kept as a String, so sorting by it compares text, not time.
             */
            private String time_publish;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getIs_read() {
                return is_read;
            }

            public void setIs_read(int is_read) {
                this.is_read = is_read;
            }

            public String getTime_publish() {
                return time_publish;
            }

            public void setTime_publish(String time_publish) {
                this.time_publish = time_publish;
            }
        }
    }
}
