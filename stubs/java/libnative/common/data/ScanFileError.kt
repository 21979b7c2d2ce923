package libnative.common.data

/**
 * Stand-in for the native library's scan error codes: the scanner reports one by its ordinal.
 */
enum class ScanFileError {
    None,
    AdeptNotActivated,
}
