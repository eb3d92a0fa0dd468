package com.zaltavo.cache;

import com.zaltavo.config.ADConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A file cache of text values in ADConfig.FILE_CACHE, one file a key: its first line is the time
 * it expires at (0 for never), the rest is the value.
 */
public class ADCacheManager {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The value kept under key, or null when there is none or it has expired. */
	public static synchronized String getCacheValue(String key) {
		File file = new File(ADConfig.FILE_CACHE, key);
		if (!file.isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				read += in.read(bytes, read, bytes.length - read);
			}
			String text = new String(bytes, UTF8);
			int newline = text.indexOf('\n');
			long expiresAt = Long.parseLong(text.substring(0, newline));
			if (expiresAt != 0 && System.currentTimeMillis() >= expiresAt) {
				file.delete();
				return null;
			}
			return text.substring(newline + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Keeps value under key as config says (no config: for good); a null value is not kept. */
	public static synchronized void addCache(String key, String value, ADCacheConfig config) {
		if (value == null) {
			return;
		}
		long expiresAt = config == null ? 0 : System.currentTimeMillis() + config.getExpiryMillis();
		ADConfig.FILE_CACHE.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(ADConfig.FILE_CACHE, key))) {
			out.write((expiresAt + "\n" + value).getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
