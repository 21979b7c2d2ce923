/*
 * Model of one downloadable book file. Gson fills it from the JSON keys given by the annotations,
 * with the format as a nested FileFormat. It travels through a parcel in the order writeToParcel
 * writes: two longs, two strings, the nested FileFormat, then the two address strings.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A downloadable file of a book: its format, name, size, and the addresses it is fetched from
 * (a direct link, or one that needs the user's token).
 */
public class FileModel implements Parcelable {
	@SerializedName("id")
	private long id;
	/**
	 * Held as a long, so values past the int range fit.
	 */
	@SerializedName("size")
	private long size;
	@SerializedName("filename")
	private String fileName;
	@SerializedName("caption")
	private String caption;
	@SerializedName("format")
	private FileFormat fileFormat;
	/**
	 * Two addresses are kept: one from the JSON direct_download_url key and one from the plain url
	 * key.
	 */
	@SerializedName("direct_download_url")
	private String directDownloadUrl;
	@SerializedName("url")
	private String url;

	public static final Parcelable.Creator<FileModel> CREATOR = new Parcelable.Creator<FileModel>() {
		@Override
		public FileModel createFromParcel(Parcel source) {
			FileModel f = new FileModel();
			f.id = source.readLong();
			f.size = source.readLong();
			f.fileName = source.readString();
			f.caption = source.readString();
			// The FileFormat class loader is passed so the nested parcelable can be rebuilt. A
			// null format written by writeParcelable reads back as null.
			f.fileFormat = source.readParcelable(FileFormat.class.getClassLoader());
			f.directDownloadUrl = source.readString();
			f.url = source.readString();
			return f;
		}

		@Override
		public FileModel[] newArray(int size) {
			return new FileModel[size];
		}
	};

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public FileFormat getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(FileFormat fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getDirectDownloadUrl() {
		return directDownloadUrl;
	}

	public void setDirectDownloadUrl(String directDownloadUrl) {
		this.directDownloadUrl = directDownloadUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(size);
		dest.writeString(fileName);
		dest.writeString(caption);
		// The format must keep its place between the caption and the direct link, or the creator
		// will read the following fields wrongly.
		dest.writeParcelable(fileFormat, flags);
		dest.writeString(directDownloadUrl);
		dest.writeString(url);
	}
}
