/*
 * Sends GET or form POST requests through a new DefaultHttpClient per call and returns the reply
 * body as text, whatever the status code. I/O errors propagate to the caller.
 */
package com.soltedor.lxtv;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the JSON text of a server request: a GET, or a form POST. The URL of a POST may carry a
 * query of its own; the server reads both.
 */
public class JSONProvider {

	public static String getJSONData(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	public static String getJSONDataHttp(String url, List<NameValuePair> nameValuePairs) throws IOException {
		HttpPost post = new HttpPost(url);
		// Parameters are URL-encoded as UTF-8 in the POST body.
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		return execute(post);
	}

	private static String execute(HttpUriRequest request) throws IOException {
		HttpResponse response = new DefaultHttpClient().execute(request);
		// The entity's declared charset wins; UTF-8 applies only when the reply names none.
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}
}
