/*
 * Shared mutable static name and url strings, both starting empty.
 */
package io.rong.callkit.util;

public class NewLoginUtils {
    public static String name = "";
    public static String url = "";
}
