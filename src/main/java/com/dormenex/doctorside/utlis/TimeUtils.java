/*
 * Formats times for display through a shared instance made with double-checked locking. getTimeGap
 * turns a seconds timestamp into relative Chinese text, or a full date once three days have
 * passed. millisecondsConvertToHMS writes a duration as hours:minutes:seconds.
 */
package com.dormenex.doctorside.utlis;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private Date date = new Date();
    private final SimpleDateFormat simpleDateFormat;
    /**
     * Volatile类型变量
     * 线程都会直接读取该变量从主存当中而不是从缓存中。变量的值都是被原子更新，
     * 它能保证只要更新一发生，其他线程立即可见。
     *内存语义：
     * 线程写：更新本地变量，并且强制立即更新到主存
     * 线程读：强制先去主存中去读取最新写入的值
     */
    private static volatile TimeUtils instance;

    public TimeUtils() {
        simpleDateFormat = new SimpleDateFormat();
    }
    /**
     * 双重检查锁
     */
    public static TimeUtils getInstance(){
        if(instance == null){
            synchronized (TimeUtils.class){
                if(instance == null){
                    instance = new TimeUtils();
                }
            }
        }
        return instance;
    }

    public long getNowLongTime(){//当前时间毫秒数
        return System.currentTimeMillis();
    }

    /**
     * 将秒级时间戳转化成几天前，几小时几分钟前
     */
    public String getTimeGap(Long time) {
        // time is in seconds, so the current milliseconds are divided by 1000 first. For example,
        // a gap of 7300 falls in the hour branch and gives 7300 / 3600 = 2, "2小时前". A future time
        // gives a negative gap and shows "现在".
        long timeDifference = getNowLongTime()/1000 - time;
        if (timeDifference < 60) {
            return "现在";
        } else if (timeDifference >= 60 && timeDifference < 60 * 60) {
            return timeDifference / 60 + "分钟前";
        } else if (timeDifference >= 60 * 60 && timeDifference < 24 * 60 * 60) {
            return timeDifference / (60 * 60) + "小时前";
        } else if (timeDifference >= 24 * 60 * 60 && timeDifference < 24 * 60 * 60*3) {
            return timeDifference / (60 * 60 * 24) + "天前";
        } else {
            // Adding "000" to the text turns seconds into the milliseconds that getStringDate
            // parses.
            String str = time+"000";
            return getStringDate(str);
        }
    }

    /**
     * 指定格式格式化日期
     */
    public String getStringDate(String timemillis) {
        long millis = Long.parseLong(timemillis);
        // A new formatter is built on every call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    /**
     * 毫秒转换为 时:分:秒
     */
    public String millisecondsConvertToHMS(long milliseconds ){
        // For example, 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, written
        // "1:2:05". Only seconds are padded, and hours have no upper bound.
        long totalSeconds = milliseconds /1000;
        long hh = totalSeconds/3600;
        String secondStr = "";
        String minuteStr = "";
        String h="";
        h = hh+"";
        long minute = (totalSeconds%3600)/60;
        minuteStr = minute+"";
        long second = totalSeconds%60;
        secondStr=second+"";
        if(second < 10){
            secondStr="0"+second;
        }
        return h+":"+minuteStr+":"+secondStr;
    }
}
