/*
 * Records the outcome of uploading one local file to a cloud account, with one constructor per
 * outcome. On success it fills the hash, directory and name and clears errorMsg; on failure it
 * keeps only errorMsg and nulls the rest.
 */
package com.pelrira.core.data.accounts.cloud.data

class UploadedFile {
    @JvmField
    val cloudId: String

    @JvmField
    val localSrcFile: String

    /**
     * The only mutable field, so an error can still be attached after construction.
     */
    @JvmField
    var errorMsg: String?

    //         Can be null if uploaded failed
    @JvmField
    val hashInCloud: String?

    @JvmField
    val fileDir: String?

    @JvmField
    val fileName: String?

    /* Constructor for success uploading */
    constructor(
        cloudId: String, localSrcFile: String, hashInCloud: String?,
        fileDir: String?, fileName: String?
    ) {
        this.cloudId = cloudId
        this.localSrcFile = localSrcFile
        errorMsg = null
        this.hashInCloud = hashInCloud
        this.fileDir = fileDir
        this.fileName = fileName
    }

    /* Constructor for fail uploading */
    constructor(cloudId: String, localSrcFile: String, errorMsg: String?) {
        this.cloudId = cloudId
        this.localSrcFile = localSrcFile
        this.errorMsg = errorMsg
        hashInCloud = null
        fileDir = null
        fileName = null
    }
}
