package com.pelrira.core.network.utils

import android.app.DownloadManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object NetworkUtils {
    fun hasInternet(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * True when the failure comes from the connection (no route, timeout, unknown host), not from
     * the server's answer.
     */
    fun isConnectionThrowable(t: Throwable): Boolean = t is UnknownHostException ||
        t is ConnectException || t is SocketTimeoutException || (t is IOException && t.cause?.let { isConnectionThrowable(it) } == true)

    /**
     * Hands the file to the system download manager, which saves it in Downloads and shows
     * [title] in its notification.
     */
    fun downloadFile(context: Context, url: String, fileName: String, mimeType: String, title: String) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)
            .setMimeType(mimeType)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
