/*
 * An image view that sizes itself from its drawable's intrinsic size plus padding, and skips
 * drawing entirely when flagged not to draw. onMeasure adds the drawable size to the padding,
 * raises the total to the suggested minimum, and resolves it against each measure spec through
 * getDefaultSize2.
 */
package net.lanlelin.ui.theme.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class Spacer extends AppCompatImageView {
    public Spacer(Context context) {
        this(context, null);
    }

    public Spacer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Spacer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        // With willNotDraw set, both the background and the image are skipped, since super.draw is
        // never reached.
        if (willNotDraw()) {
            return;
        }
        super.draw(canvas);
    }

    /**
     * Unlike the framework's default sizing, AT_MOST keeps the wanted size when it fits. Example:
     * size 40 with AT_MOST 100 gives 40, with EXACTLY 100 gives 100, and with UNSPECIFIED gives
     * 40.
     */
    private static int getDefaultSize2(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable dr = getDrawable();
        int dwidth = 0, dheight = 0;
        if (dr != null) {
            // A drawable without an intrinsic size reports -1 here, which lowers the sum by one
            // before the minimum clamp below.
            dwidth = dr.getIntrinsicWidth();
            dheight = dr.getIntrinsicHeight();
        }
        dwidth += getPaddingLeft() + getPaddingRight();
        dheight += getPaddingTop() + getPaddingBottom();
        dwidth = Math.max(dwidth, getSuggestedMinimumWidth());
        dheight = Math.max(dheight, getSuggestedMinimumHeight());

        int w = getDefaultSize2(dwidth, widthMeasureSpec);
        int h = getDefaultSize2(dheight, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }
}
