package com.dormenex.doctorside.base;

/**
 * Contract between the screens and PresenterImpl.
 */
public interface LoginContract {

    /**
     * requesta receives the parsed bean, an instance of the class given to sendMessage; fail
     * receives the server's message or the error text.
     */
    interface IView {
        void requesta(Object data);

        void fail(String msg);
    }
}
