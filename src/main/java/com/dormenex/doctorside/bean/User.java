/*
 * Carries a user's icon string and name string with plain getters and setters; neither is checked,
 * so either may be null.
 */
package com.dormenex.doctorside.bean;

public class User {

    /**
     * handIcon : icon
     * name : 用户名
     */

    private String handIcon;
    private String name;

    public String getHandIcon() {
        return handIcon;
    }

    public void setHandIcon(String handIcon) {
        this.handIcon = handIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
