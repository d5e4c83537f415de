/*
 * Gives every RecyclerView item the same fixed pixel gaps through getItemOffsets, whatever its
 * position.
 */
package com.dormenex.doctorside.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts leftRight pixels on both sides of every item and topBottom pixels below it.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftRight;
    private final int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Top is never set, so items get no space above; two items side by side end up 2 *
        // leftRight apart, and stacked items topBottom apart.
        outRect.left = leftRight;
        outRect.right = leftRight;
        outRect.bottom = topBottom;
    }
}
