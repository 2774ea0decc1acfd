/*
 * Strips delimited segments from text. process scans left to right and checks the registered start
 * markers at each position. On a match it jumps just past the end marker and writes a single
 * space.
 */
package com.beldatix.mobile.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 按起止标记查找文本中的片段（如注释）。skipSegments为true时，process返回去掉这些片段后的文本，
 * 每个片段换成一个空格；否则返回原文。未闭合的片段一直到文本末尾。
 */
public class SegmentReader {

	private final List<String[]> segments = new ArrayList<String[]>();
	private boolean skipSegments;

	public void setSkipSegments(boolean skipSegments) {
		this.skipSegments = skipSegments;
	}

	public void addSegment(String start, String end) {
		segments.add(new String[] { start, end });
	}

	public String process(String input) {
		// When skipping is off, the input is returned as is, even if segments are registered.
		if (!skipSegments || input == null) {
			return input;
		}
		StringBuilder sb = new StringBuilder(input.length());
		int i = 0;
		while (i < input.length()) {
			String[] found = null;
			for (String[] segment : segments) {
				// Markers are tried in the order they were added, so when one start marker is a
				// prefix of another, the earlier registration wins.
				if (input.startsWith(segment[0], i)) {
					found = segment;
					break;
				}
			}
			if (found == null) {
				sb.append(input.charAt(i++));
				continue;
			}
			int end = input.indexOf(found[1], i + found[0].length());
			i = end < 0 ? input.length() : end + found[1].length();
			sb.append(' ');
		}
		return sb.toString();
	}
}
