package com.ixronix.robi.rbconverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests to the FlashAir card's upload.cgi. Called from a background thread.
 */
public class FlashAirRequest {
	private static final String BOUNDARY = "----FlashAirUploadBoundary";

	/**
	 * GET; returns the response body, or "" on any failure.
	 */
	public static String getString(String url) {
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) body.write(buffer, 0, len);
			return body.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * POSTs data as the multipart/form-data file part "file" named filename; true when the card
	 * answers 200.
	 */
	public static boolean upload(String url, String filename, byte[] data) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(data);
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			}
			return connection.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}
}
