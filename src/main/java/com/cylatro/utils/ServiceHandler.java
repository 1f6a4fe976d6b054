/*
 * Sends one HTTP request through HttpURLConnection and reads the whole response as a UTF-8 string.
 * The params are form-encoded once, then either appended to the URL as a query for GET or written
 * as the body for POST.
 */
package com.cylatro.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes one HTTP call with form-encoded params (method 1 = GET, 2 = POST) and returns the response
 * body, or null when the server can't be reached or answers with an error status.
 */
public class ServiceHandler {

	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (NameValuePair param : params) {
					// The separator goes before every pair except the first: name "a b" with value
					// "é", then "x" with "1", gives a+b=%C3%A9&x=1.
					if (form.length() > 0) form.append('&');
					form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
			if (method == 1 && form.length() > 0) {
				url += "?" + form;
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// A method other than 1 or 2 sends a plain GET with no params at all.
			if (method == 2) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}

			// Any status of 300 or more gives null, just like a network failure, so callers can't
			// tell the two apart.
			if (connection.getResponseCode() >= 300) {
				connection.disconnect();
				return null;
			}

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			connection.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
