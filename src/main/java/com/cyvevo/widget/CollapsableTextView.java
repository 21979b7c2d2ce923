/*
 * A TextView that can cut its text to a set number of lines, end it with an ellipsis and
 * down-arrow marker, and later show the full text again. initCollapsable captures the current text
 * and turns collapsing on. Each measure pass after a text change lays the full text out at the
 * view's width and, if it runs past the limit, swaps in a trimmed copy. The setText override keeps
 * the full text current while collapsing is on. setExpanded restores the full text and turns
 * collapsing off until initCollapsable is called again, and a listener hears each switch between
 * collapsed and not collapsed.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class CollapsableTextView extends TextView {

    public CollapsableTextView(Context context) {
        super(context);
    }

    public CollapsableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCollapseChangeListener(OnCollapseChangeListener listener) {
        mCollapseListener = listener;
    }

    /**
     * Call this after setting the text, since it captures getText() as the full text. Line counts
     * below 1 are raised to 1.
     */
    public void initCollapsable(int lines) {
        mMaxLines = Math.max(1, lines);
        mOriginalText = getText();
        mTextChanged = true;
        mIsCollapsable = true;
        mCollapsedNow = false;
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(mMaxLines);
        postInvalidate();
    }

    public void setExpanded() {
        if (!mIsCollapsable)
            return;
        mTextChanged = false;
        mIsCollapsable = false;
        mCollapsedNow = false;
        setEllipsize(null);
        setMaxLines(Integer.MAX_VALUE);
        setText(mOriginalText);
        mOriginalText = null;
        postInvalidate();
    }

    private CharSequence mOriginalText;
    private boolean mIsCollapsable;
    private boolean mCollapsedNow;
    private int mMaxLines;
    private boolean mTextChanged;
    private String mEllipsis = "…" + '\u25bc';

    private OnCollapseChangeListener mCollapseListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only once per text change, so repeated measure passes do not trim again.
        if (mIsCollapsable && mTextChanged && mOriginalText != null && mMaxLines > 0) {
            mTextChanged = false;
            int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int ellipsisWidth = (int) getPaint().measureText(mEllipsis);
            StaticLayout layout = new StaticLayout(mOriginalText, 0, mOriginalText.length(), getPaint(), width,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, width);

            if (layout.getLineCount() > mMaxLines) {
                CharSequence text = layout.getText();
                // Line indices are zero-based, so mMaxLines - 1 is the last visible line.
                int start = layout.getLineStart(mMaxLines - 1);
                int end = layout.getLineEnd(mMaxLines - 1);
                // Drops characters from the end of that line until it has no trailing newline and
                // it fits the width together with the marker.
                while (end > start && (text.charAt(end - 1) == '\n'
                        || getPaint().measureText(text, start, end) + ellipsisWidth > width))
                    end--;
                CharSequence collapsedText = TextUtils.concat(text.subSequence(0, end), mEllipsis);
                // Collapsing is switched off around this call so the override does not replace the
                // stored full text with the trimmed copy.
                mIsCollapsable = false;
                setText(collapsedText);
                mIsCollapsable = true;
                if (!mCollapsedNow) {
                    mCollapsedNow = true;
                    if (mCollapseListener != null)
                        mCollapseListener.onCollapseChanged(this, true);
                }
            } else if (mCollapsedNow) {
                mCollapsedNow = false;
                if (mCollapseListener != null)
                    mCollapseListener.onCollapseChanged(this, false);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mIsCollapsable) {
            mTextChanged = true;
            mOriginalText = text != null ? text : "";
        }
        super.setText(text, type);
    }

    public interface OnCollapseChangeListener {
        void onCollapseChanged(CollapsableTextView tv, boolean collapsed);
    }

}
