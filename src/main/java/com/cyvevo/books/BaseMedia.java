/*
 * Abstract parcelable base that holds a media URI and MIME type. The parcel constructor reads uri
 * and then mime_type, the order writeToParcel writes them, and the two must stay in step. The main
 * constructor interns mime_type, so it must be non-null.
 */
package com.cyvevo.books;

import android.os.Parcel;
import android.os.Parcelable;

abstract public class BaseMedia implements Parcelable {
    protected String uri;
    protected final String mime_type;
    protected BaseMedia(String uri, String mime_type) {
        this.uri = uri;
        this.mime_type = mime_type.intern();
    }
    protected BaseMedia(Parcel in) {
        uri = in.readString();
        mime_type = in.readString();
    }
    public String getMimeType() {
        return mime_type;
    }
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(mime_type);
    }
    public int describeContents() {
        return 0;
    }
}
