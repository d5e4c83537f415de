package com.dormenex.doctorside.eventBus;

/**
 * EventBus event carrying a text; "系统消息" tells the system-message list to reload.
 */
public class MsgEvent {
    private final String msg;

    public MsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
