// Stand-in for BannerViewPager (com.zhpan.bannerview): a ViewPager2 that pages its adapter's items and turns them over by itself while its lifecycle is resumed.
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private Lifecycle lifecycle;
    private int interval = 3000;
    private int scrollDuration;
    private int indicatorVisibility = View.VISIBLE;
    private boolean looping;
    private final Runnable turnPage = this::turnPage;
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Any style but 0 shrinks the pages beside the current one. */
    public BannerViewPager<T> setPageStyle(int pageStyle) {
        viewPager.setPageTransformer(pageStyle == 0 ? null : (page, position) -> {
            float scale = 1f - 0.15f * Math.min(1f, Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        });
        return this;
    }

    /** Lets the neighbouring pages show this many pixels on the left and right. */
    public BannerViewPager<T> setRevealWidth(int left, int right) {
        RecyclerView pages = (RecyclerView) viewPager.getChildAt(0);
        pages.setPadding(left, 0, right, 0);
        pages.setClipToPadding(false);
        viewPager.setOffscreenPageLimit(1);
        return this;
    }

    /** Turning pages runs while this lifecycle is resumed. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(lifecycleObserver);
        }
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(lifecycleObserver);
        }
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        return this;
    }

    /** Time each page stays, in milliseconds. */
    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Time the turn to the next page takes, in milliseconds. */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    /** This banner draws no page indicator of its own; the value is only kept. */
    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    /** Shows these items (a copy is kept) from the first page on. */
    public void create(List<T> data) {
        adapter.setData(data);
        viewPager.setCurrentItem(0, false);
        stopLoop();
        startLoop();
    }

    private void startLoop() {
        if (looping || adapter == null || adapter.getItemCount() < 2 || interval <= 0) {
            return;
        }
        if (lifecycle != null && !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        looping = true;
        postDelayed(turnPage, interval);
    }

    private void stopLoop() {
        looping = false;
        removeCallbacks(turnPage);
    }

    private void turnPage() {
        if (!looping) {
            return;
        }
        int count = adapter.getItemCount();
        if (count > 1) {
            int next = viewPager.getCurrentItem() + 1;
            if (next >= count) {
                viewPager.setCurrentItem(0, false);
            } else {
                scrollTo(next);
            }
        }
        postDelayed(turnPage, interval);
    }

    /** A smooth turn that takes scrollDuration, made as a drag of one page width. */
    private void scrollTo(int next) {
        RecyclerView pages = (RecyclerView) viewPager.getChildAt(0);
        int width = pages.getWidth() - pages.getPaddingLeft() - pages.getPaddingRight();
        if (scrollDuration <= 0 || width <= 0 || !viewPager.beginFakeDrag()) {
            viewPager.setCurrentItem(next, true);
            return;
        }
        final int[] dragged = {0};
        ValueAnimator animator = ValueAnimator.ofInt(0, width);
        animator.setDuration(scrollDuration);
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            if (viewPager.isFakeDragging()) {
                viewPager.fakeDragBy(-(value - dragged[0]));
            }
            dragged[0] = value;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the turning until it is lifted.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
