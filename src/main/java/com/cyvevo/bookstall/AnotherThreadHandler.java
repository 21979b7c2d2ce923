/*
 * Base Handler for a background Looper: construction on the main looper throws, and message 10001
 * clears pending requests, calls the subclass's onQuit, then stops the looper. The send helpers
 * post to this handler or to the UI handler from LibraryContext.
 */
package com.cyvevo.bookstall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class AnotherThreadHandler extends Handler {
 protected volatile boolean mQuited;

 abstract void rebindWithDataService();

 protected abstract void onQuit();

 public AnotherThreadHandler(Looper looper) {
  super(looper);
  if(Looper.getMainLooper() == getLooper()) throw new RuntimeException(getClass().getName() + " can work in non ui thread only");
 }

 public void handleMessage(Message msg) {
  super.handleMessage(msg);
  // quit request
  if(msg.what == 10001) {
   clearLastRequests();
   onQuit();
   getLooper().quit();
  }
 }

 protected void sendMessageSelf(int what, int arg1, int arg2, Object obj) {
  Message.obtain(this, what, arg1, arg2, obj).sendToTarget();
 }

 protected void sendMessageToUiHandler(int what, int arg1, int arg2, Object obj) {
  Message.obtain(LibraryContext.getUiHandler(), what, arg1, arg2, obj).sendToTarget();
 }

 public abstract void clearLastRequests();
}
