package com.obvetor.kindergarten.common.util.helper.java.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Text helpers for file names, posted content and comma lists.
 */
public class StringUtil {

	/**
	 * The last segment of a path or URL, without the slash: "http://host/a/b.jpg" gives "b.jpg",
	 * "/sdcard/crop.png" gives "crop.png", and a text without "/" comes back unchanged.
	 */
	public static String spiltImageName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * The last path segment without its extension: ".../v/clip01.mp4" gives "clip01". A segment
	 * without a dot is kept whole.
	 */
	public static String spiltImageBaseName(String path) {
		String name = spiltImageName(path);
		int dot = name.lastIndexOf(".");
		return dot >= 0 ? name.substring(0, dot) : name;
	}

	/**
	 * 对含有+的内容进行特殊处理编码: percent-escapes "%" (as "%25") and "+" (as "%2B") in
	 * text that is posted, so that a server which URL-decodes the field once more still reads a
	 * "+" as a plus and not as a space. "1+1=2" gives "1%2B1=2"; "50%" gives "50%25".
	 */
	public static String replaceMultiplyToCoding(String text) {
		return text.replace("%", "%25").replace("+", "%2B");
	}

	/**
	 * Collapses runs of line breaks, including lines holding only blanks, into one line break:
	 * "a\n\n \nb" gives "a\nb". Other text is left as it is.
	 */
	public static String replaceMultiplyToSingle(String text) {
		return text.replaceAll("\\r?\\n(?:[ \\t\\x0B\\f\\r]*\\n)+", "\n");
	}

	/**
	 * Joins the entries with commas: ["A", "B", "C"] gives "A,B,C", an empty list gives "".
	 */
	public static String getPraise(List<String> list) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				joined.append(",");
			}
			joined.append(list.get(i));
		}
		return joined.toString();
	}

	/**
	 * The name of the person a comment replies to, as shown in "回复 X :"; a missing name gives
	 * "".
	 */
	public static String getBeName(String name) {
		return name == null ? "" : name.trim();
	}

	/**
	 * Splits text at every occurrence of separator (taken literally): ("a,b", ",") gives [a, b].
	 * A null text gives an empty list.
	 */
	public static List<String> split(String text, String separator) {
		List<String> parts = new ArrayList<String>();
		if (text == null) {
			return parts;
		}
		for (String part : text.split(Pattern.quote(separator))) {
			parts.add(part);
		}
		return parts;
	}
}
