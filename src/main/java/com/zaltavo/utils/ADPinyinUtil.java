/*
 * Builds the result one character at a time and keeps only the first reading pinyin4j gives, so a
 * character with several readings always comes out as the same one.
 */
package com.zaltavo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese text in pinyin (pinyin4j does the conversion): upper case, without tones; other
 * characters stay as they are.
 */
public class ADPinyinUtil {

	public static String cn2py(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyin = new StringBuilder();
		for (char c : text.toCharArray()) {
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// A character with no reading, such as a Latin letter or a digit, is added
				// upper-cased, so "a1" gives "A1".
				pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c).toUpperCase() : readings[0]);
			} catch (Exception e) {
				// When the conversion fails the character is added as it stands, without the
				// upper-casing above.
				pinyin.append(c);
			}
		}
		return pinyin.toString();
	}
}
