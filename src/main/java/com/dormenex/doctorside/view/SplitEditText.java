/*
 * A digit EditText limited to four characters, with its background and cursor removed so that
 * onDraw can paint the boxes and characters itself. A TextWatcher forwards each edit to the
 * listener, and onDraw lays four equal squares across the width from the current text on every
 * draw. super.onDraw is not called, so only what this onDraw paints appears.
 */
package com.dormenex.doctorside.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code input drawn as four separate boxes, one character each. The listener hears every change
 * and, once all four boxes are filled, the completed code.
 */
public class SplitEditText extends AppCompatEditText {
    private static final int BOX_COUNT = 4;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextInputListener onTextInputListener;

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with editTextStyle, keeping the standard
        // EditText defaults.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SplitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The length filter cuts typed or pasted input at four characters, so at most four are
        // drawn and the completed callback fires only at exactly four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        // Removing the background drops the usual underline; the boxes from onDraw take its place.
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one dp wide, e.g. 3 pixels at density 3.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(0xFF999999);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextInputListener == null) {
                    return;
                }
                String text = s.toString();
                // Fires on every change, deletions included, with the current length.
                onTextInputListener.onTextInputChanged(text, text.length());
                // Fires each time the text becomes four long, so setting a full code again fires
                // it again.
                if (text.length() == BOX_COUNT) {
                    onTextInputListener.onTextInputCompleted(text);
                }
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        // The box side is the smaller of the height and an equal share of the width after three 8
        // dp gaps: width 400 at density 2 gives 16-pixel gaps and (400 - 48) / 4 = 88, so with
        // height 100 each box is 88 square, with top = (100 - 88) / 2 = 6.
        float size = Math.min(getHeight(), (getWidth() - gap * (BOX_COUNT - 1)) / BOX_COUNT);
        float top = (getHeight() - size) / 2f;
        String text = getText() == null ? "" : getText().toString();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < BOX_COUNT; i++) {
            float left = i * (size + gap);
            box.set(left, top, left + size, top + size);
            canvas.drawRect(box, boxPaint);
            if (i < text.length()) {
                // ascent is negative, so subtracting half of ascent plus descent from the box
                // centre gives a baseline that centres the glyph vertically.
                float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(text.substring(i, i + 1), box.centerX(), baseline, textPaint);
            }
        }
    }

    public interface OnTextInputListener {
        void onTextInputCompleted(String text);

        void onTextInputChanged(String text, int length);
    }
}
