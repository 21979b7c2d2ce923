package com.cyvevo.books.sync;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file path with its pending sync operation, parcelable and ordered by file path.
 */
public class Sync implements Parcelable, Comparable<Sync>{	

	/**
	 * File path
	 */
    private String mFilepath;

	/**
	 * Sync operations
	 */
    public enum Operation {
		NONE, WAS_DOWNLOADED, WAS_DELETED, NEED_DELETE, NEED_UPLOAD
	}

    /**
     * Operation
     */
    private Operation mOperation;
      
    /**
     * Constructor
     * @param filepath file path
     * @param operation operation
     */
    public Sync(String filepath, Operation operation) {
        setFilepath(filepath);
        setOperation(operation == null ? Operation.NONE : operation);
    }

    /**
     * Constructor
     * @param filepath file path
     * @param operation operation number
     */
    public Sync(String filepath, int operation) {
    	setFilepath(filepath);
    	// Out-of-range operation numbers fall back to ordinal 0, NONE, instead of throwing.
    	if (operation < 0 || operation >= Operation.values().length) operation = 0;
        setOperation(Operation.values()[operation]);
    }

    /**
     * Constructor
     * @param src parcel  
     */
    public Sync(Parcel src) {
    	mFilepath = src.readString();
        // The parcel carries the ordinal, so it must be read in the same order as writeToParcel
        // writes it and the enum order must stay fixed.
        mOperation = Operation.values()[src.readInt()];
    }

    /**
     * Sets file path
     * @param filePath
     */
    public void setFilepath(String filePath) {
		this.mFilepath = filePath;
	}

    /**
     * Returns file path
     * @return file path
     */
	public String getFilepath() {
		return mFilepath;
	}

    /**
     * Sets operation
     * @param operation
     */
	public void setOperation(Operation operation) {
		this.mOperation = operation == null ? Operation.NONE : operation;
	}

    /**
     * Returns operation
     * @return operation
     */
	public Operation getOperation() {
		return mOperation;
	}

    /**
     * Returns operation number
     * @return operation number
     */
	public int getOperationNum(){
		// Never throws on a null operation, since both setters and the int constructor replace
		// null with NONE.
		return mOperation.ordinal();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilepath);
        // The ordinal is written after the path; reordering or inserting enum constants changes
        // what older parcels decode to.
        dest.writeInt(mOperation.ordinal());
	}

	public static final Parcelable.Creator<Sync> CREATOR
		= new Parcelable.Creator<Sync>() {
			public Sync createFromParcel(Parcel in) {
				return new Sync(in);
			}
	
			public Sync[] newArray(int size) {
				return new Sync[size];
			}
		};
		
	@Override
	public String toString() {
		return "Sync [file=" + mFilepath + ", operation="
				+ mOperation + "]";
	}

	/**
	 * Compares by file path, null paths last
	 */
	@Override
	public int compareTo(Sync sync) {
		// Null paths sort after every non-null path, and two null paths compare equal.
		if (mFilepath == null)
			return sync.mFilepath == null ? 0 : 1;
		else
			return sync.mFilepath == null ? -1 : mFilepath.compareTo(sync.mFilepath);
	}
}
