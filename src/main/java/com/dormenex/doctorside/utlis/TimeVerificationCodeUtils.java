/*
 * Runs a countdown on a get-verification-code TextView. The view is disabled, its text shows the
 * remaining seconds once a second on the main thread, and at the end it is enabled again with its
 * label restored. The view is held through a WeakReference so the countdown does not keep it
 * alive, and no Disposable is returned to the caller.
 */
package com.dormenex.doctorside.utlis;

import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class TimeVerificationCodeUtils {
    public static void startTime(final TextView tvGetCode) {
        final WeakReference<TextView> weakTextView = new WeakReference<>(tvGetCode);
        // The interval emits 0 immediately and then once a second. take(119) keeps 0 to 118, and
        // the map turns these into 120 down to 2. The last tick shows "剩余2秒" at about 118 seconds,
        // and completion follows right after it.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(119)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 120 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs once when the chain is subscribed, on the caller's thread, so the
                        // view is disabled before the first tick.
                        weakTextView.get().setEnabled(false);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long value) {
                        // The view may already have been collected, in which case the tick is
                        // skipped.
                        if (weakTextView.get() != null){
                            weakTextView.get().setText("剩余" + value + "秒");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Clickable is set back as well as enabled before the original label is
                        // restored.
                        if (weakTextView.get() != null){
                            weakTextView.get().setEnabled(true);
                            weakTextView.get().setClickable(true);
                            weakTextView.get().setText("获取验证码");
                        }
                    }
                });
    }
}
