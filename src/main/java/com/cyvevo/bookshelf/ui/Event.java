package com.cyvevo.bookshelf.ui;

public class Event<T> {
    private T mContent;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        if (content == null)
            throw new IllegalArgumentException("null values in Event are not allowed.");
        this.mContent = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled)
            return null;
        else {
            hasBeenHandled = true;
            return mContent;
        }
    }
}
