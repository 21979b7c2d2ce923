/*
 * ImageView that cycles through a fixed set of drawables given by the markArray attribute, one per
 * state index. Each click asks the listener for the next index, setState wraps it by the count,
 * swaps the image and notifies the listener. The view owns its click handling, so outside click
 * listeners are refused, and a disabled button is drawn in grayscale.
 */
package com.cyvevo.bookstall.simpleandroid.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyvevo.bookstall.R;

public class StateButton extends ImageView {

    public interface OnStateButtonStateChangeListener {
        /**
         * click event that occurs before state is changed
         *
         * @param button
         * @param currentState
         * @return next value of state.
         */
        public int onStateButtonStateClicked(View button, int currentState);

        /**
         * notice that state had been changed
         *
         * @param button
         * @param currentState
         */
        public void onStatesButtonStateChanged(View button, int currentState);
    }

    /**
     * Never null; the default listener steps to the next state.
     */
    private OnStateButtonStateChangeListener mListener = DUMMY_ON_STATE_BUTTON_STATE_CHANGE_LISTENER;
    private int[] mStateDrawableRes;
    /**
     * Starts at -1 so the first setState always counts as a change and sets an image.
     */
    private int mCurrentState = -1;
    private View.OnClickListener mChangeStateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener picks the next state; setState then wraps it and notifies.
            setState(mListener.onStateButtonStateClicked(v, getState()), true);
        }
    };

    private static OnStateButtonStateChangeListener DUMMY_ON_STATE_BUTTON_STATE_CHANGE_LISTENER = new OnStateButtonStateChangeListener() {

        @Override
        public void onStatesButtonStateChanged(View button, int currentState) {
        }

        @Override
        public int onStateButtonStateClicked(View button, int currentState) {
            // Returns one more; setState wraps it, so with 4 drawables 3 becomes 4 and then 0.
            return ++currentState;
        }
    };

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
        // Initial state index, 0 if unset.
        int state = a.getInt(R.styleable.StateButton_defaultState, 0);
        int resMarkArray = a.getResourceId(R.styleable.StateButton_markArray, 0);
        a.recycle();

        // The markArray array resource is required; without it there are no images.
        if (resMarkArray == 0)
            throw new IllegalStateException("markArray attr must be implemented");

        TypedArray marks = context.getResources().obtainTypedArray(resMarkArray);
        int markCount = marks.length();
        mStateDrawableRes = new int[markCount];
        for (int i = 0; i < markCount; i++) {
            // An array entry that is not a resource becomes -1.
            int markRes = marks.getResourceId(i, -1);
            mStateDrawableRes[i] = markRes;
        }
        marks.recycle();

        // An empty array would make the modulo in setState divide by zero.
        if (mStateDrawableRes == null || mStateDrawableRes.length == 0)
            throw new IllegalStateException("state drawables undefined");

        // No notify here, since no listener can be attached yet.
        setState(state, false);
        // Applies the grayscale filter if the view starts disabled.
        setEnabled(isEnabled());

        // Goes to super because this class's own setOnClickListener always throws.
        super.setOnClickListener(mChangeStateClickListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Clicks drive state changes; use the state listener instead.
        throw new UnsupportedOperationException();
    }

    public boolean setState(int state) {
        return setState(state, false);
    }

    /**
     * Returns true only when the wrapped state differs from the current one.
     */
    public boolean setState(int state, boolean notify) {
        boolean changed = false;
        // Wraps into the drawable count, so 5 with 4 drawables gives 1.
        state = state % mStateDrawableRes.length;

        if (mCurrentState != state) {
            mCurrentState = state;
            changed = true;
            setImageResource(mStateDrawableRes[mCurrentState]);

            if (notify)
                mListener.onStatesButtonStateChanged(StateButton.this, mCurrentState);
        }

        return changed;
    }

    public int getState() {
        return mCurrentState;
    }

    public int getStateCount() {
        return mStateDrawableRes != null ? mStateDrawableRes.length : 0;
    }

    public void setOnStateButtonStateChangeListener(OnStateButtonStateChangeListener listener) {
        // Null restores the default stepping listener, so mListener is never null.
        mListener = listener == null ? DUMMY_ON_STATE_BUTTON_STATE_CHANGE_LISTENER : listener;

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!enabled) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns every color gray; enabling clears the filter.
            matrix.setSaturation(0);
            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(matrix);

            setColorFilter(cm);
        } else {
            setColorFilter(null);
        }
    }

}
