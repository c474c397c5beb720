package com.galvovex.yingda.common;

import static com.galvovex.yingda.common.RegexStringUtils.MARK_END;
import static com.galvovex.yingda.common.RegexStringUtils.MARK_START;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Search keywords: how the typed text is split, and how matches are marked in a title. */
public class RegexStringUtilsTest {

	@Test
	public void splitsAtSpacesAndCommasKeepingEachKeywordOnce() {
		assertEquals(Arrays.asList("苹果", "ORANGE", "香蕉", "梨"),
				RegexStringUtils.splitKeyWordsStr("  苹果  ORANGE，香蕉,苹果\u3000梨 "));
		assertEquals(0, RegexStringUtils.splitKeyWordsStr(" \u3000 ").size());
	}

	@Test
	public void marksEveryMatchIgnoringCaseLongestFirst() {
		assertEquals("x" + MARK_START + "ABC" + MARK_END + "x " + MARK_START + "ab" + MARK_END + " 新" + MARK_START + "闻" + MARK_END,
				RegexStringUtils.markString(Arrays.asList("ab", "abc", "闻"), "xABCx ab 新闻"));
	}

	@Test
	public void marksInOnePassAndEscapesTheTitle() {
		// a keyword that is also a word of the mark must not break marks already made
		assertEquals(MARK_START + "red" + MARK_END + " &lt;" + MARK_START + "font" + MARK_END + "&gt; &amp;",
				RegexStringUtils.markString(Arrays.asList("red", "font"), "red <font> &"));
	}
}
