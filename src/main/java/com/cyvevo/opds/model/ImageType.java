package com.cyvevo.opds.model;

/**
 * Image formats a cover or thumbnail link may have.
 */
public enum ImageType {
    JPEG("image/jpeg", "image/jpg", "image/pjpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp");

    private final String[] mimeTypes;

    ImageType(String... mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    /** Null when the type is null or no image type. */
    public static ImageType getByMimeType(String mime) {
        if (mime == null) return null;
        String m = mime.trim().toLowerCase();
        for (ImageType t : values()) {
            for (String s : t.mimeTypes) {
                if (m.equals(s)) return t;
            }
        }
        return null;
    }
}
