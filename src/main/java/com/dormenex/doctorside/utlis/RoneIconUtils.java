/*
 * Keeps User objects in one static HashMap shared across the whole process. putUser replaces any
 * earlier value for the same key, and getUser returns null for a key that was never stored.
 */
package com.dormenex.doctorside.utlis;

import com.dormenex.doctorside.bean.User;

import java.util.HashMap;
import java.util.Map;

public class RoneIconUtils {
    private static Map<String,User> objectMap=new HashMap<>();

    /**
     * 保存对象类型的值到内存中
     * @param key
     * @param user
     */
    public static void putUser(String key, User user){
        objectMap.put(key,user);
    }

    /**
     * 获取指定key的对象类型值
     * @param key
     */
    public static User getUser(String key){
        return objectMap.get(key);
    }


}
