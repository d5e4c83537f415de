// Stand-in for RongCloud IMLib's IRongCoreCallback: the result callback of chat-room operations.
package io.rong.imlib;

public interface IRongCoreCallback {

    abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(IRongCoreEnum.CoreErrorCode coreErrorCode);
    }
}
