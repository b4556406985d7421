package com.selvarix.util;

import android.os.Handler;
import android.os.Looper;

import com.selvarix.wordcraft2.WordCraft;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One form-encoded POST to the game server, sent on a background thread. The reply is handed to
 * onDataRecieved and onRequestFinished on the main looper; a reply with an "error" field, a reply
 * that is not JSON, or a failed connection goes to WordCraft.errorMessage instead.
 */
public class WSNet {

	/** The server's address; request paths such as "game/state" are appended to it. */
	public static String serverUrl = System.getProperty("wordcraft.server", "http://127.0.0.1:8080/");

	public void request(List<NameValuePair> params, String path, boolean auth) {
		request(params, path, auth, false);
	}

	public void request(List<NameValuePair> params, final String path, boolean auth, final boolean showLoading) {
		final List<NameValuePair> fields = new ArrayList<NameValuePair>();
		if (params != null) fields.addAll(params);
		if (auth) fields.addAll(WordCraft.authInfo);
		if (showLoading) WordCraft.mThis.showLoadingDialog("Loading...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				String error = null;
				try {
					reply = new JSONObject(post(serverUrl + path, fields));
					if (reply.has("error")) error = reply.getString("error");
				} catch (JSONException e) {
					error = "Invalid reply from server";
				} catch (Exception e) {
					error = "Error communicating with server";
				}
				final JSONObject data = reply;
				final String message = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Hidden first, so a dialog that a callback shows again stays up.
						if (showLoading) WordCraft.mThis.hideLoadingDialog();
						if (message == null) {
							onDataRecieved(data);
							onRequestFinished(true);
						} else {
							WordCraft.errorMessage(message);
							onRequestFinished(false);
						}
					}
				});
			}
		}, "WSNet " + path).start();
	}

	/** The 4.3+ builder API clashes with android-all's copies of org.apache.http, hence this one. */
	@SuppressWarnings("deprecation")
	private static String post(String url, List<NameValuePair> fields) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public void onDataRecieved(JSONObject data) {
	}

	public void onRequestFinished(boolean succesfull) {
	}
}
