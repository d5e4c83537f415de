// Stand-in for RongCloud IMLib's IRongCoreEnum: the error codes of chat-room operations.
package io.rong.imlib;

public interface IRongCoreEnum {

    enum CoreErrorCode {
        NOT_CONNECTED("not connected to the IM"),
        PARAMETER_ERROR("chat room id is empty"),
        CHATROOM_NOT_EXIST("chat room does not exist");

        public final String msg;

        CoreErrorCode(String msg) {
            this.msg = msg;
        }
    }
}
