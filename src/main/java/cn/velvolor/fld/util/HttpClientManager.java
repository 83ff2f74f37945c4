/*
 * Lazy singleton holding one shared DefaultHttpClient, created when the holder class first loads.
 */
package cn.velvolor.fld.util;

import org.jocean.http.client.impl.DefaultHttpClient;

public class HttpClientManager {
	
	private DefaultHttpClient httpClient;
	
	private HttpClientManager(){
		createClient();
	}
	
	public static HttpClientManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Replaces the shared client; callers that kept the old one from getHttpClient go on using it.
	 */
	public void createClient(){
		httpClient = new DefaultHttpClient();
	}
	
	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}
	
	private static class InstanceHolder {
		private static final HttpClientManager INSTANCE = new HttpClientManager();
	}
}
