package com.galvovex.yingda.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search keywords: splitting what the user typed, and marking the keywords in a title.
 */
public class RegexStringUtils {

	/** Start of the mark put around each keyword found in a title (shown red by Html.fromHtml). */
	public static final String MARK_START = "<font color=\"red\">";
	public static final String MARK_END = "</font>";

	/**
	 * The keywords of the typed text: split at white space (also the full-width space) and commas,
	 * each keyword once, in the order typed.
	 */
	public static List<String> splitKeyWordsStr(String keyWordsStr) {
		List<String> keyWords = new ArrayList<String>();
		if (keyWordsStr == null) {
			return keyWords;
		}
		for (String word : keyWordsStr.split("[\\s\u3000,，]+")) {
			if (word.length() > 0 && !keyWords.contains(word)) {
				keyWords.add(word);
			}
		}
		return keyWords;
	}

	/**
	 * The title as HTML with every keyword found in it (ignoring case) inside a red font mark.
	 * Longer keywords are tried first, so a keyword inside another one does not split it. The
	 * rest of the title is escaped so that Html.fromHtml shows it as it was.
	 */
	public static String markString(List<String> keyWords, String title) {
		if (title == null) {
			return "";
		}
		List<String> words = new ArrayList<String>();
		for (String word : keyWords) {
			if (word != null && word.length() > 0) {
				words.add(word);
			}
		}
		if (words.isEmpty()) {
			return escape(title);
		}
		java.util.Collections.sort(words, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder regex = new StringBuilder();
		for (String word : words) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(word));
		}
		Matcher m = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(title);
		StringBuilder sb = new StringBuilder();
		int last = 0;
		while (m.find()) {
			sb.append(escape(title.substring(last, m.start())));
			sb.append(MARK_START).append(escape(m.group())).append(MARK_END);
			last = m.end();
		}
		sb.append(escape(title.substring(last)));
		return sb.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
