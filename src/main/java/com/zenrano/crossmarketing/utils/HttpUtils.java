/*
 * Sends a GET request to a promotion service for the given app id and returns the response body,
 * or null on any failure. The query string is filled in by the helper methods: device model, Wi-Fi
 * MAC address, first non-loopback IP, installation id, the channel from manifest meta-data, and a
 * first-use timestamp kept in preferences. getContent calls these helpers in that order before
 * sending. hasInternet stands apart and lets callers check connectivity before making the blocking
 * request.
 */
package com.zenrano.crossmarketing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.zenrano.crossmarketing.info.Installation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	
	/**
	 * Performs blocking network I/O on the calling thread. The client's connection manager is shut
	 * down in the finally block whether the request succeeds or throws.
	 */
	public static String getContent(String appID,Context c)
	{
		String url=
	    				"http://api.promo-service.example/CPPC/promoApp"+
	    				"/app_id/"+appID+
	    				"/device_family/"+"Android";
		 String model = Build.MODEL;
		 WifiManager wifi =  (WifiManager) c.getSystemService(Context.WIFI_SERVICE); // 获取wifi服务
		 WifiInfo info = wifi.getConnectionInfo();
		 //取出mac地址 
		 String macAddress = info.getMacAddress();
		 String ip = getLocalIpAddress();
		 String uuid=Installation.id(c);
		 String ctime=getCTime(c);
		 String channel=getChannel(c);
		    				
		 // Values are joined without URL encoding, so a null value such as a missing channel or IP
		 // appears as the literal text "null".
		 String params = "?model=" + model +
				 		"&macAddress=" +macAddress+
				 		"&ip=" + ip +
				 		"&uuid=" + uuid+
				 		"&channel=" + channel +
				 		"&ctime=" + ctime;
		 
		 	url = url + params;
		 	// Percent signs are the only characters escaped, so a "%" inside any value reaches the
		 	// server as written; for example "a%b" becomes "a%25b".
		 	url=url.replace("%", "%25");
	        Log.d("SMARTHttp::", url);
	        HttpClient client = new DefaultHttpClient();
	        String resultString = null;
	        try {
	            // A value with a character that a URI does not allow fails here, and gives null.
	            HttpGet get = new HttpGet(url);
	            HttpResponse response = client.execute(get);
	            resultString = EntityUtils.toString(response.getEntity());
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            client.getConnectionManager().shutdown();
	        }
	        return resultString;
	}
	
	public static boolean hasInternet(Context context) {
		// Returns true only when an active network exists and reports itself available; no active
		// network gives false.
		boolean hasInternet = true;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			hasInternet = info.isAvailable();
		} else {
			hasInternet = false;
		}
		return hasInternet;
	}
	
	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
	 * IPv6. Returns null if no such address is found or if enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) { return inetAddress
							.getHostAddress(); }
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * On the first call, stores the current time in milliseconds under "c_time". Every later call
	 * returns that same stored string, so the value marks first use rather than request time.
	 * "none" is the sentinel for unset.
	 */
	public static String getCTime(Context c) {
		 SharedPreferences share = c.getSharedPreferences("SP", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = share.edit();
	        
	        if (share.getString("c_time", "none").equals("none")) {
	        editor.putString("c_time", String.valueOf(System.currentTimeMillis()));
	        editor.commit();
	        }
	        return share.getString("c_time", "none");
	        
	}
	/**
	 * Reads UMENG_CHANNEL from the application's manifest meta-data and returns null if the key is
	 * absent or the package is not found. The context is cast to Activity, so any other context
	 * throws ClassCastException, which is not caught here.
	 */
	public static String getChannel(Context c){
		
		
		String channel = null;
		try {
			ApplicationInfo appInfo = c.getPackageManager()
			        .getApplicationInfo(((Activity)c).getComponentName().getPackageName(), PackageManager.GET_META_DATA);
			channel=appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;	
	}
}
