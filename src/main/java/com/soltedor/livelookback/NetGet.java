/*
 * Runs a blocking GET on a new thread and joins it, so the caller waits without doing the network
 * work itself. The worker writes the status and body into fields that are read after join returns;
 * doGet adds a status check over doGetNoPass.
 */
package com.soltedor.livelookback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request. It runs on a worker thread and waits for it, so that callers on the UI thread
 * do not do network work there themselves.
 */
public class NetGet {
	private String url;
	private String body;
	private int code;

	public NetGet(String url) {
		this.url = url;
	}

	/** @return the body of a successful reply, or null */
	public String doGet() {
		String result = doGetNoPass();
		// Only 200 passes; any other code, including other 2xx codes, yields null.
		return code == HttpURLConnection.HTTP_OK ? result : null;
	}

	/** @return the body, whatever the reply's status, or null if nothing came back */
	public String doGetNoPass() {
		Thread worker = new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					code = conn.getResponseCode();
					// Codes of 400 and above read the error stream; if that stream is null the
					// loop is skipped and the body is an empty string.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					body = out.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return body;
	}
}
