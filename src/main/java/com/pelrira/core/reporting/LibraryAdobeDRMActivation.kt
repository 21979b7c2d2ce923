package com.pelrira.core.reporting

/**
 * Reports an Adobe DRM activation under the library category, passing the entry string through
 * unchanged.
 */
class LibraryAdobeDRMActivation(entry: String) : ApplicationEvent("Library/AdobeDRMActivation", entry)
