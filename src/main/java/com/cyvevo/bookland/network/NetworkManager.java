package com.cyvevo.bookland.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvevo.bookland.ConstantsOST;
import com.cyvevo.bookland.util.FileUtils;
import com.cyvevo.bookland.util.OSTLogger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Singleton entry point for HTTP requests; each request first checks connectivity, then runs on a
 * fresh client with 40 second timeouts.
 */
public class NetworkManager {
    public static final String LOG_TAG = "NetworkManager";
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile NetworkManager instance;
	
	private final Context context;
	
	protected NetworkManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Singleton. If instance is not created yet constructor will be called
	 * if not existing instance will be returned
	 * @param context
	 * @return
	 */
	public static NetworkManager getInstance(Context context) {
		// Only the first caller's context is kept; later calls return the same instance whatever
		// context they pass.
		if (instance==null) {
			synchronized(NetworkManager.class) {
				// Checked again under the lock because two threads may both pass the first null
				// check.
				if (instance==null) {
					instance = new NetworkManager(context);
				}
			}
		}
		return instance;			
	}
	
    public boolean isInternetAvailable() {
        // Checks Wi-Fi first; mobile data is only queried when no Wi-Fi network is connected.
        return isWiFiAvailable() || isMobileInternetAvailable();
    }
    
    public boolean isWiFiAvailable() {
    	ConnectivityManager cm =(ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Matches on the type name case-insensitively, so any connected network reporting "WIFI"
    	// counts.
    	for(NetworkInfo ni : cm.getAllNetworkInfo()) {
    		if(ni.getTypeName().equalsIgnoreCase("WIFI")){
    			if (ni.isConnected()) {
    				return true;
    			}
    		}
    	}    	
    	return false;
    }
    
    public boolean isMobileInternetAvailable() {
    	ConnectivityManager cm =(ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	for(NetworkInfo ni : cm.getAllNetworkInfo()) {
    		// Only networks whose type name is "MOBILE" count here; other types such as Ethernet
    		// are never seen as internet.
    		if(ni.getTypeName().equalsIgnoreCase("MOBILE")){
    			if (ni.isConnected()) {
    				return true;
    			}
    		}
    	} 
    	return false;
    }
    
    /**
     * Retrieves HTTP response by GET request
     * @param url
     * @return
     * @throws IOException
     */
    public HttpResponse executeHTTPGET(String url) throws IOException {
        return executeHTTPRequest(new HttpGet(url));
    }
    
    /**
    * Retrieves HTTP response by GET request and converts it as String
    * @param url
    * @return
    * @throws IOException
     * @throws InterruptedException 
    */
   public String executeHTTPGETForString(String url) throws IOException, InterruptedException {
       HttpResponse response = executeHTTPGET(url);
       return getStringFromResponse(response);
   }
   
   /**
    * Retrieves HTTP response by POST request and converts it as String
    * @param url
    * @param ent
    * @return
    * @throws IOException
    * @throws InterruptedException 
    */
   public String executeHTTPPostForString(String url, HttpEntity ent) throws IOException, InterruptedException {
       HttpResponse response = executeHTTPPost(url, ent);
       return getStringFromResponse(response);
   }
   
   /**
    * Executes HTTP POST request
    * @param url
    * @param ent entity includes request parameters. may be null
    * @return
    * @throws IOException
    */
   public HttpResponse executeHTTPPost(String url, HttpEntity ent) throws IOException {
       HttpPost post = new HttpPost(url);
       // A null entity sends a POST with no body instead of failing.
       if (ent!=null) {
           post.setEntity(ent);
       }
       return executeHTTPRequest(post);
   }
   
   /**
    * Reads the response and converts him to string
    * @param response
    * @return
    * @throws IOException
    * @throws InterruptedException 
    */
   public static String getStringFromResponse(HttpResponse response)
           throws IOException, InterruptedException {
       // read the response stream
       HttpEntity ent = response.getEntity();
       // Throws NullPointerException when the response has no entity, for example on a body-less
       // status.
       String responseString = FileUtils.streamToString(ent.getContent());
       // the body may carry tokens, so only its length is logged
       OSTLogger.d(LOG_TAG, "response length: " + responseString.length());
       return responseString;
   }
   
	/**
	 * Builds a new client for every request, with 40000 ms (40 s) limits both for connecting and
	 * for waiting on data.
	 */
	protected HttpClient createHTTPClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams connectionParams = client.getParams();
		int timeoutConnection = ConstantsOST.CONNECTION_TIMEOUT;
		//Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(connectionParams, timeoutConnection);
		int timeoutSocket = ConstantsOST.RESPONSE_TIMEOUT;
		//Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(connectionParams, timeoutSocket);
		return client;
	}
	
	/**
	 * Executes HTTP request: GET, POST,...
	 * @param req
	 * @return HTTP response
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public HttpResponse executeHTTPRequest(HttpRequestBase req)
			throws ClientProtocolException, IOException {
		// Without any connected Wi-Fi or mobile network the request is never sent and an
		// IOException is thrown, so callers handle offline mode like a network error.
		if (isInternetAvailable()) {
			HttpClient httpclient = createHTTPClient();
			OSTLogger.d(LOG_TAG, "executing " + req.getMethod() + " : " + req.getURI());
			// Non-2xx status codes are not turned into exceptions; callers get the response and
			// must check the status.
			HttpResponse response = httpclient.execute(req);
			StatusLine status = response.getStatusLine();
			OSTLogger.d(LOG_TAG, "response code: " + status.getStatusCode() + "; "
							+ "reason phrase: " + status.getReasonPhrase());
			return response;
		} else {
			throw new IOException("no internet");
		}
	}
}
