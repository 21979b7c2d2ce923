package com.pelrira.core.common.data.errors

/** A failed e-book DRM activation; the message is the DRM engine's last error. */
class AdobeDrmThrowable(message: String) : Throwable(message)
