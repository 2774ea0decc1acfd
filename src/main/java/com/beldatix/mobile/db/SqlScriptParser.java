package com.beldatix.mobile.db;

import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.SegmentReader;
import com.beldatix.mobile.core.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 脚本语句解析器类。此类中的处理方法必须按照脚本的编写规范，否则处理结果将不可预知！
 * <p/>
 * 解析器对语句中的结构解析规则如下:！
 *  <ul>
 *  <li>当发现以下符号时开始计数（即遇到配对（)符号或单引号）</li>
 *  <li>遇到左括号 "("</li>
 *  <li>遇到单引号 "'"</li>
 *  <li>一旦遇到语句中有效的分号，语句解析将中终止在前一个有效分号。</li>
 *  </ul>
 * 以下语句都是一创建语句：<br>
 *    <b>A_table</b>(id int,name varchar(20));<br>
 *    （注意：表名和字段名没有单引号包围，那么语句中的所有空格，换行字符都会被处理为单个空格字符。如果需要保留则需要把表名和字段名用单引号包围起来）<br>
 *    <b>"A_table"</b>(id int,name varchar(20););<br>
 *    <b>'A_table'</b>(id INT,name VARCHAR(20)); <br>
 *
 *    -- 生成sqlite表结构信息
 *    <b>CREATE TABLE workers('id int','cnname VARCHAR(20)', 'enname VARCHAR(20)', 'department VARCHAR(40)');</b><br>
 *   <b>CREATE TABLE IF NOT EXISTS workers('id int','cnname VARCHAR(20)', 'enname VARCHAR(20)', 'department VARCHAR(40)');</b><br>
 *
 *
 */
public abstract class SqlScriptParser implements SqlScriptSource {
	private static final String blockCommentStart = "/*";
	private static final String lineCommentStart = "--";
	private static final String blockCommentEnd = "*/";
	private static final String newline = "\n";
	private static final char statementSeparator = ';';

	private char lastChar;
	/**
	 * Filled on the first parse and cached, so later calls to parseStatements return the same
	 * list.
	 */
	private List<String> statements = null;

	// 存储 SqlStatement 序列
	protected LinkedList<Character> buffer = new LinkedList<Character>();

	protected LinkedList<Character> nestingStack = new LinkedList<Character>();

	protected List<Character> nestingOpeners = null;

	/**
	 * Get nesting openers as a list of characters.
	 *
	 * @return list of characters representing the nesting openers
	 */
	protected List<Character> getNestingOpeners() {
		List<Character> result = new ArrayList<Character>(2);
		result.add('(');
		result.add('\'');
		return result;
	}

	/**
	 * 取得 SqlStatement 文本
	 *
	 * @return the current statement in the internal buffer.
	 */
	private String buildStatement() {
		StringBuilder sb = new StringBuilder(64);
		for (Character c : buffer) {
			sb.append(c.charValue());
		}
		return sb.toString();
	}

	/**
	 * True while any opener is on the stack.
	 */
	private boolean hasOpenQuote() {
		return (nestingStack.peekLast() != null);
	}

	private String normalizeWhitespace(String inputStr) {
		inputStr = inputStr.replaceAll("\r", " ");
		inputStr = inputStr.replaceAll("\n", " ");
		return inputStr;
	}

	/** Parse a String and add it to the internal buffer. */
	private void feedString(String inputStr) {
		// Line breaks become spaces here, after comments are already stripped.
		char[] scriptChars = normalizeWhitespace(inputStr).toCharArray();
		for (char scriptChar : scriptChars) {
			feedChar(scriptChar, false);
		}
	}

	/**
	 * Line comments end at "\n", so this must run before line breaks are turned into spaces.
	 * Otherwise a "--" would remove the rest of the script.
	 */
	private String stripComments(String inputStr) {
		SegmentReader reader = new SegmentReader();
		reader.setSkipSegments(true);

		// 注释对
		reader.addSegment(blockCommentStart, blockCommentEnd);
		reader.addSegment(lineCommentStart, newline);

		return reader.process(inputStr);
	}

	@Override
	public List<String> parseStatements() {
		// Parser state is never reset, so the script is parsed at most once.
		if(statements != null) {
			return statements;
		}

		try {
			String str = loadScript();
			// An empty script is reported as a NullPointerException.
			if(StringUtils.isEmpty(str)) {
				throw new NullPointerException("loadScriptResource() is null!");
			}

			nestingOpeners = getNestingOpeners();
			String noQuotesStr = stripComments(str.trim());
			feedString(noQuotesStr);

		} catch (ScriptProvideException e) {
			LogUtils.logWarnWithTag("dbscript", "load scripte content error! msg = " + e.getMessage());
			// Load failures are turned into an Error.
			throw new Error("script load failed!", e);
		}
		// Null when the script has no ';' outside an open nesting. Text after the last separator
		// is never returned.
		return statements;
	}

	/**
	 * Returns true only when this character completed a statement.
	 */
	protected boolean feedChar(char c, boolean inStatement) {
		// 多个连续的空格字符只需要一个有效的空格字符
		if(c == ' ' && lastChar == c) return false;

		if (Character.valueOf('\'').equals(nestingStack.peekLast())) { if (c == '\'') nestingStack.pollLast(); }
		else if (c == '(' || c == '\'') nestingStack.addLast(c);
		else if (c == ')') nestingStack.pollLast();

		// A ';' inside an open nesting stays part of the statement. The separator itself is not
		// stored.
		if (c == statementSeparator && !hasOpenQuote()) {
			if(statements == null) statements = new ArrayList<String>();
			statements.add(buildStatement());

			buffer.clear();
			return true;
		}else {
			buffer.add(c);
			return false;
		}

	}

}
