package com.zaltavo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltavo.config.ADConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The library's helpers: the network check, JSON to and from models, and plain HTTP. The HTTP
 * calls give the reply's body, or ADConfig's "timeout" or "filenotfound", or "false" for any other
 * failure.
 */
public class ADUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A new model whose fields of the same names as the JSON's keys take their values. */
	public static <T> T bindData(JSONObject json, Class<T> type) throws JSONException {
		try {
			T model = type.newInstance();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				try {
					Field field = type.getDeclaredField(key);
					field.setAccessible(true);
					field.set(model, field.getType() == String.class ? json.getString(key) : json.get(key));
				} catch (NoSuchFieldException ignored) {
					// keys the model has no field for are left out
				}
			}
			return model;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new JSONException(e.toString());
		}
	}

	public static String toJson(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** {"key": [the strings]}. */
	public static String toJsonArray(List<String> list, String key) {
		try {
			return new JSONObject().put(key, new JSONArray(list)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The reply's keys and values (code, msg, data...), or null when it is no JSON object. */
	public static Map<String, Object> bindDataToModel(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Map<String, Object> map = new HashMap<>();
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, object.get(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/** A whole number, or nothing at all (an empty field). */
	public static boolean isNumber(String text) {
		return text != null && (text.isEmpty() || text.matches("-?\\d+"));
	}

	public String ConnGet(String url, String query) {
		return ConnGet(url, query, ADConfig.HTTP_TIMEOUT_DELAY);
	}

	public String ConnGet(String url, String query, int timeout) {
		return connect(query == null || query.isEmpty() ? url : url + "?" + query, null, timeout);
	}

	public String ConnPost(String url, String query) {
		return ConnPost(url, query, ADConfig.HTTP_TIMEOUT_DELAY);
	}

	public String ConnPost(String url, String query, int timeout) {
		return connect(url, query == null ? "" : query, timeout);
	}

	private static String connect(String url, String postBody, int timeout) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (postBody != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(postBody.getBytes("UTF-8"));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				return body.toString("UTF-8");
			}
		} catch (SocketTimeoutException e) {
			return ADConfig.FLAG_TIMEOUT_EXCEPTION;
		} catch (FileNotFoundException e) {
			return ADConfig.FLAG_FILENOTFOUND_EXCEPTION;
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Saves what the URL serves into the file; false when it serves no file. */
	public static boolean download(File file, String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(ADConfig.HTTP_TIMEOUT_DELAY);
		connection.setReadTimeout(ADConfig.HTTP_TIMEOUT_DELAY);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				copy(in, out);
			}
			return true;
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}

	/** Names a model's getters by its fields. */
	public static class ModelReflector {
		public static String getGetterName(String field) {
			return "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
		}
	}
}
