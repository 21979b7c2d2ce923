/*
 * Wraps a non-null value so it is delivered at most once: the first getContentIfNotHandled call
 * returns it and later calls return null.
 */
package com.cyvevo.bookshelf.ui.util;

public class Event<T> {

    private T mContent;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        // Rejecting null means a null return can only mean "already handled".
        if (content == null) {
            throw new IllegalArgumentException("null values in Event are not allowed.");
        }
        mContent = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        } else {
            hasBeenHandled = true;
            return mContent;
        }
    }

}
