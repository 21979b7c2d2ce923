/*
 * Takes over link taps in a TextView. When the finger lifts over a URLSpan, the span's URL goes to
 * the listener and the parent LinkMovementMethod does not see the tap. All other touches are
 * passed to the parent.
 */
package com.cyvevo.opds.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod
  extends LinkMovementMethod
{
  private OnCustomLinkMovementMethodListener mListener;
  
  public CustomLinkMovementMethod(OnCustomLinkMovementMethodListener listener)
  {
    mListener = listener;
  }
  
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
  {
    int action = event.getAction();
    
    if (action == MotionEvent.ACTION_UP) {
      // Touch coordinates are relative to the view, so padding is subtracted and scroll added to
      // get a point in the layout's own space before the character offset is found.
      int x = (int)event.getX();
      int y = (int)event.getY();
      
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();
      
      x += widget.getScrollX();
      y += widget.getScrollY();
      
      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);
      
      URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
      if (link.length != 0) {
        String href = link[0].getURL();
        if (mListener != null) {
          mListener.onCustomLinkClicked(widget, href);
        }
        // The tap is consumed even when no listener is set, so the parent handler does not open
        // the link either.
        return true;
      }
    }
    
    return super.onTouchEvent(widget, buffer, event);
  }
  
  public static abstract interface OnCustomLinkMovementMethodListener
  {
    public abstract void onCustomLinkClicked(TextView widget, String url);
  }
}
