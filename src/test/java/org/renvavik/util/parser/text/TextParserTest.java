/*
 * Checks that TextParser turns each input line into one annotated bean, either by fixed-width
 * slices (TextSizeParser) or by splitting on a delimiter (TextSplitParser), and that short or
 * empty lines still yield a bean.
 */
package org.renvavik.util.parser.text;

import static org.testng.Assert.assertEquals;

import java.util.List;

import org.testng.annotations.Test;

public class TextParserTest {

	@TextSizeParser
	public static class Sized {
		@TextSizeParser.BySize(size = 2)
		String a;
		/**
		 * Size 2 takes the first two characters of a line; size 0 on the last field takes whatever
		 * remains, so "12345" gives a="12" and rest="345".
		 */
		@TextSizeParser.BySize(size = 0)
		String rest;
	}

	@TextSplitParser(splitChar = ",", hasHeader = true)
	public static class Split {
		/**
		 * Field order does not pick the column; index 1 maps the second comma-separated value, so
		 * "c,d" gives b="d" and a="c".
		 */
		@TextSplitParser.ByIndex(index = 1)
		String b;
		@TextSplitParser.ByIndex(index = 0)
		String a;
	}

	@TextSplitParser(splitChar = "|")
	public static class Piped {
		@TextSplitParser.ByIndex(index = 1)
		String b;
	}

	@Test
	public void parseText() throws Exception {
		List<Sized> sized = new TextParser().parseText(Sized.class, "abcd\n12345");
		assertEquals(sized.get(1).a + "|" + sized.get(1).rest, "12|345");
		List<Split> split = new TextParser().parseText(Split.class, "A,B\na,b\nc,d");
		// With hasHeader the first line "A,B" is skipped, so three input lines give two beans.
		assertEquals(split.size() + split.get(1).a + split.get(1).b, "2cd");
	}

	@Test
	public void shortLines() throws Exception {
		List<Sized> sized = new TextParser().parseText(Sized.class, "a\n\nabc");
		// Short lines yield whatever characters exist: "a" gives a="a", the empty line gives a=""
		// rather than null, and "abc" leaves rest="c".
		assertEquals(sized.get(0).a + "|" + sized.get(1).a + "|" + sized.get(2).rest, "a||c");
	}

	@Test
	public void pipeDelimiter() throws Exception {
		// The "|" delimiter must be taken literally; read as a regular expression it would split
		// between every character and b would become "|".
		List<Piped> piped = new TextParser().parseText(Piped.class, "a|b");
		assertEquals(piped.get(0).b, "b");
	}
}
