/*
 * Holds drawable resource identifiers, assigned in the static initializer. Since they are not set
 * in their declarations, they are not constant expressions and cannot be switch case labels.
 */
package com.cyvevo.reader.appwidgets;

public abstract class R$drawable {
  public static final int appw_default_cover;
  
  public static final int cover_frame_dotted;
  
  public static final int ic_next;
  
  public static final int ic_next_disabled;
  
  public static final int ic_prev;
  
  public static final int ic_prev_disabled;
  
  static {
    cover_frame_dotted = 2131231180;
    ic_next_disabled = 2131231774;
    ic_prev_disabled = 2131231803;
    ic_next = 2131231773;
    ic_prev = 2131231802;
    appw_default_cover = 2131230843;
  }
}
