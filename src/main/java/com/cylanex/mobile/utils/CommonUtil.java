package com.cylanex.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

public class CommonUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new PackageInfo();
        }
    }

    /**
     * A meeting number or own id as it is compared and sent: without the spaces and dashes it
     * may be shown with; null gives "".
     */
    public static String formatMeetingId2(String id) {
        return id == null ? "" : id.replaceAll("[\\s-]", "");
    }

    /**
     * Deletes what lies under path, but for the folders named in protectFolders, and then path
     * itself when deleteThisPath is set and it is empty by then.
     */
    public static void deleteFolderFile(String path, List<String> protectFolders, boolean deleteThisPath) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!(child.isDirectory() && protectFolders.contains(child.getName()))) {
                        deleteFolderFile(child.getAbsolutePath(), protectFolders, true);
                    }
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /** A merchant order number: the time to the second and six random digits. */
    public static String getRandomOut_trade_no() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }

    /**
     * WeChat Pay's MD5 signature: the parameters with a value, but sign and key, as k=v in key
     * order joined by '&', then "&key=" and the merchant key, MD5 in charset, upper-case hex.
     */
    public static String createSign(String charset, SortedMap<Object, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value != null && !"".equals(value) && !"sign".equals(key) && !"key".equals(key)) {
                builder.append(key).append('=').append(value).append('&');
            }
        }
        builder.append("key=").append(Constant.MCH_API_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a WeChat Pay XML reply, &lt;xml&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/xml&gt;. */
    public static Map<String, String> readStringXmlOut(String xml) {
        Map<String, String> map = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    map.put(parser.getName(), parser.nextText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
