package com.galvovex.yingda.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Search keywords: how the typed text is split, and how matches are marked in a title. */
public class RegexStringUtilsTest {

	private static final String S = RegexStringUtils.MARK_START, E = RegexStringUtils.MARK_END;

	@Test
	public void splitsAtSpacesAndCommasKeepingEachKeywordOnce() {
		assertEquals(Arrays.asList("苹果", "ORANGE", "香蕉", "梨"),
				RegexStringUtils.splitKeyWordsStr("  苹果  ORANGE，香蕉,苹果\u3000梨 "));
		assertEquals(0, RegexStringUtils.splitKeyWordsStr(" \u3000 ").size());
	}

	@Test
	public void marksEveryMatchIgnoringCaseLongestFirst() {
		assertEquals("x" + S + "ABC" + E + "x " + S + "ab" + E + " 新" + S + "闻" + E,
				RegexStringUtils.markString(Arrays.asList("ab", "abc", "闻"), "xABCx ab 新闻"));
	}

	@Test
	public void marksInOnePassAndEscapesTheTitle() {
		// a keyword that is also a word of the mark must not break marks already made
		assertEquals(S + "red" + E + " &lt;" + S + "font" + E + "&gt; &amp;",
				RegexStringUtils.markString(Arrays.asList("red", "font"), "red <font> &"));
	}
}
