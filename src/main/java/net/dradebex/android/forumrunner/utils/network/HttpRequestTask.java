/*
 * Runs one HTTP request on a worker thread and reports its start, result or failure to an Android
 * Handler as messages. A caller adds form fields with addParam and then calls configure or post,
 * which records the method code, URL, payload and extra and enqueues the task on the shared
 * RequestQueue; the queue may call run on a new thread right away. run sends what=0, builds a
 * fresh DefaultHttpClient that shares the PersistentCookieStore, and picks the request kind by
 * method code. Text bodies go to handleResponse, which sends what 2, 4 or 5, and caught exceptions
 * send what=1. At the end run shuts the client down and calls RequestQueue.finish so a pending
 * task can start.
 */
package net.dradebex.android.forumrunner.utils.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import net.dradebex.android.forumrunner.AppConfig;

public final class HttpRequestTask implements Runnable {
	/**
	 * For method 4 a String value names the file's multipart field; for method 5 it is returned to
	 * the handler under "object".
	 */
	private Object extra;
	private DefaultHttpClient client;
	/**
	 * Sent as form fields for methods 1 and 5 or as multipart string parts for method 4; method 5
	 * also copies them into its result bundle.
	 */
	private List params;
	
	private String url;
	/**
	 * Request kind code: 0 GET, 1 and 5 form POST, 2 PUT, 3 DELETE, 4 multipart file upload, 6
	 * image download.
	 */
	private int method;
	/**
	 * Raw body for PUT, or the local file path for an upload; package-visible so
	 * UploadProgressListener can report the file name.
	 */
	String payload;
	
	Handler handler;
	private PersistentCookieStore cookieStore;
	/**
	 * Checked only before result messages are sent, so setting it does not stop a request already
	 * in flight.
	 */
	public boolean cancelled = false;
	
	public HttpRequestTask(Handler h, PersistentCookieStore cookieStore) {
		this.handler = h;
		this.params = new ArrayList(2);
		this.cookieStore = cookieStore;
	}
	
	/**
	 * Joins the body's lines with no separator, so line breaks are lost: "a\nb" arrives as "ab".
	 * An upload sends what=4 with a Bundle of result and filename, method 5 sends what=5 with each
	 * param, optional object and result, and every other code sends the plain String with what=2.
	 */
	private void handleResponse(HttpEntity e) throws IOException {
		if (!this.cancelled) {
			BufferedReader in = new BufferedReader(new InputStreamReader(e.getContent()));
			String line;
			String result = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			Message m;
			
			if (this.method == 4) {
				Bundle data = new Bundle();
				data.putString("result", result);
				data.putString("filename", this.payload);
				m = Message.obtain(this.handler, 4, data);
			} else if (this.method == 5) {
				Bundle data = new Bundle();
				Iterator itr = params.iterator();
				while (itr.hasNext()) {
					NameValuePair curr = (NameValuePair)itr.next();
					data.putString(curr.getName(), curr.getValue());
				}
				if (this.extra != null) {
					// A non-Serializable extra throws ClassCastException here, which run catches
					// and reports as what=1.
					data.putSerializable("object", (Serializable)this.extra);
				}
				data.putString("result", result);
				m = Message.obtain(this.handler, 5, data);
			} else {
				m = Message.obtain(this.handler, 2, result);
			}
			
			if (AppConfig.debug) Log.d("FR", "Received: " + result);
			this.handler.sendMessage(m);
			
			
			
		}
	}
	
	/**
	 * Params must be added before this call, because enqueueing may start run on another thread at
	 * once; the task itself is returned.
	 */
	public final Runnable configure(int method, String url, String payload, Object extra) {
		this.method = method;
		this.url = url;
		this.payload = payload;
		this.extra = extra;
		RequestQueue.getInstance().enqueue(this);
		return this;
	}
	
	/**
	 * Shorthand for a form POST (code 1) with no payload and no extra.
	 */
	public final Runnable post(String url) {
		return this.configure(1, url, null, null);
	}
	
	public final void addParam(String name, String value) {
		if (AppConfig.debug) Log.d("FR", String.format("Parameter: %s=%s", name, value));
		this.params.add(new BasicNameValuePair(name, value));
	}
	
	public final void run() {
		// Sent before the client is built, so the handler sees what=0 even when the request then
		// fails.
		Message startMsg = Message.obtain(this.handler, 0);
		this.handler.sendMessage(startMsg);
		
		this.client = new DefaultHttpClient();
		client.setCookieStore(this.cookieStore);
		HttpParams hcParams = this.client.getParams();
		// Connect and read timeouts are 10 seconds each; expect-continue is off so the body goes
		// out without waiting for a 100 response.
		HttpConnectionParams.setConnectionTimeout(hcParams, 10000);
		HttpConnectionParams.setSoTimeout(hcParams, 10000);
		hcParams.setParameter("http.protocol.expect-continue", false);
		HttpResponse response = null;
		
		if (AppConfig.debug) Log.d("FR", String.format("Host: %s", this.url));
		
		try {
			HttpRequestBase request;
			
			switch (this.method) {
			case 0:
				// GET
				request = new HttpGet(this.url);
				request.setHeader("user-agent", "Forum Runner for Android");
				response = this.client.execute(request);
				break;
			case 5:
			case 1:
				// POST with form parameters or a raw body
				request = new HttpPost(this.url);
				request.setHeader("user-agent", "Forum Runner for Android");
				// Appended after the caller's fields on every run with code 1 or 5, so a method 5
				// result bundle also holds frv and frp.
				this.addParam("frv", AppConfig.version);
                this.addParam("frp", "a");
                
				if (!this.params.isEmpty()) {
					UrlEncodedFormEntity e = new UrlEncodedFormEntity(this.params, "UTF-8");
					((HttpPost)request).setEntity(e);
				} else {
					// If there's no params, then the string message
					// should be the full request body
					((HttpPost)request).setEntity(new StringEntity(this.payload));
				}
				
				response = this.client.execute(request);
				break;
			case 2:
				// PUT
				request = new HttpPut(this.url);
				request.setHeader("user-agent", "Forum Runner for Android");
				((HttpPut)request).setEntity(new StringEntity(this.payload));
				response = this.client.execute(request);
				break;
			case 3:
				// DELETE
				request = new HttpDelete(this.url);
				request.setHeader("user-agent", "Forum Runner for Android");
				response = this.client.execute(request);
				break;
			case 4:
				// File upload with progress
				request = new HttpPost(this.url);
				request.setHeader("user-agent", "Forum Runner for Android");
				
				File f = new File(this.payload);
				FileBody fb = new FileBody(f);
				
				// The file size is the 100 percent mark; multipart headers and boundaries push the
				// byte count past it, which UploadProgressListener clamps.
				long totalBytes = f.length();
				
				// Listen to the upload
				UploadProgressListener upListener = new UploadProgressListener(this, totalBytes);
				MultipartEntity mpEntity = new ProgressMultipartEntity(upListener);
				
				// A string extra is used as the field name of the file
				if (this.extra == null || !(this.extra instanceof String)) {
					mpEntity.addPart("attachment", fb);
				} else {
					mpEntity.addPart((String)this.extra, fb);
				}
				
				if (!this.params.isEmpty()) {
					Iterator itr = this.params.iterator();
					while (itr.hasNext()) {
						NameValuePair curr = (NameValuePair)itr.next();
						mpEntity.addPart(curr.getName(), new StringBody(curr.getValue()));
					}
				}
				((HttpPost)request).setEntity(mpEntity);
				
				response = this.client.execute(request);
				break;
				
			case 6:
				// Image download, delivered as a Bitmap
				request = new HttpGet(this.url);
				request.setHeader("user-agent", "Forum Runner for Android");
				response = this.client.execute(request);
				// The entity is buffered in full before decoding, so the stream handed to
				// BitmapFactory is complete.
				HttpEntity e = response.getEntity();
				
				if (!this.cancelled) {
					// decodeStream gives null for data it can't decode, and that null is sent as
					// the message object; text results also use what=2, so the handler tells them
					// apart by object type.
					Bitmap bitmap = BitmapFactory.decodeStream(new BufferedHttpEntity(e).getContent());
					Message m = Message.obtain(this.handler, 2, bitmap);
					this.handler.sendMessage(m);
				}
				break;
			}
			
			
			// Method 6 has already sent its message. A code with no case leaves response null:
			// below 6 getEntity throws and the catch reports what=1, above 6 nothing follows the
			// start message.
			if (this.method < 6) {
				this.handleResponse(response.getEntity());
			}
		} catch (Exception e) {
			// what=1 carries the exception itself; control still falls through to shutdown and
			// finish.
			Message m = Message.obtain(this.handler, 1, e);
			this.handler.sendMessage(m);
		}
		// The client serves this request alone: its connection closes here, read or not.
		this.client.getConnectionManager().shutdown();
		
		// Removes this task from the running set and starts the oldest pending one; without it the
		// task would hold one of the five slots forever.
		RequestQueue.getInstance().finish(this);
	}
}
