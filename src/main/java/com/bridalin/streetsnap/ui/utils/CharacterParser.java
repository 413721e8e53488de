/*
 * Maps Chinese characters to lowercase pinyin initials by their GB2312 area-position code, for
 * grouping and sorting by letter. getSelling applies convert to each char of a string, and callers
 * share one instance through getInstance.
 */
package com.bridalin.streetsnap.ui.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母, 用于按 A-Z 分组和排序。
 * GB2312 一级汉字按拼音排序, 每个字母的第一个字的区位码就是下面的分界值; ASCII 字符原样返回。
 * 二级汉字 (按部首排序) 和其他字符得到 "#"。
 */
public class CharacterParser {

	// 各拼音首字母第一个汉字的区位码 (区号*100+位号), 最后一个是一级汉字的结束位置
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * Holds 23 letters against 24 boundaries, so SEC_POS_VALUE[i + 1] in convert stays in range;
	 * i, u and v have no entry.
	 */
	private static final String FIRST_LETTER = "abcdefghjklmnopqrstwxyz";

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 一个字的拼音首字母 (小写); ASCII 原样返回, 不能识别的返回 "#"。
	 */
	public String convert(String ch) {
		if (ch == null || ch.length() == 0) {
			return "#";
		}
		char c = ch.charAt(0);
		if (c < 128) {
			return String.valueOf(c);
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return "#";
		}
		if (bytes.length != 2) {
			return "#";
		}
		// Each GB2312 byte minus 160 gives the area and the position. Example: bytes 0xB0 0xA1
		// give (176 - 160) * 100 + (161 - 160) = 1601, the first boundary, so letter a.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < FIRST_LETTER.length(); i++) {
			if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
				return String.valueOf(FIRST_LETTER.charAt(i));
			}
		}
		return "#";
	}

	/**
	 * 整个字符串的拼音: 每个汉字换成它的首字母, 其他字符原样保留。
	 * 例如 "刘德华" 得到 "ldh", 取第一个字符大写即为分组字母。
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(convert(chs.substring(i, i + 1)));
		}
		return buffer.toString();
	}
}
