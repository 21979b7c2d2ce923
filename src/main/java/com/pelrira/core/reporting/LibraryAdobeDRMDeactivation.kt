package com.pelrira.core.reporting

/**
 * Reports an Adobe DRM deactivation; the event name string is sent exactly as written here.
 */
class LibraryAdobeDRMDeactivation(entry: String) : ApplicationEvent("Library/AdobeDRMDectivation", entry)
