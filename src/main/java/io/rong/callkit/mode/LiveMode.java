/*
 * Process-wide static call state: a SingleLiveEvent of Boolean plus three strings, initially
 * empty.
 */
package io.rong.callkit.mode;

public class LiveMode {
    public static SingleLiveEvent<Boolean> call = new SingleLiveEvent<>();
    public static String targetId = "";
    public static String userId = "";
    public static String token = "";
}
