package com.hp.hpl.sparta;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 A class that parses XML documents. The methods returning a Document build an entire
 document in one shot; the methods that take a ParseHandler send the parsing events
 to that handler.
 @see ParseHandler
 @see ParseLog
 */
public class Parser {
	
	/**
	 Parse system id and input stream into a document.
	 */
	public static Document b(String systemId, InputStream input)
	  throws ParseException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseByteStream(systemId, input, null, null, handler);
		doc = handler.i();
		return doc;
	}

	/**
	 Parse system id, input stream and parsing log into a document.
	 @see ParseLog
	 */
	public static Document c(String systemId, InputStream input, ParseLog parseLog)
	  throws ParseException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseByteStream(systemId, input, parseLog, null, handler);
		doc = handler.i();
		return doc;
	}

	/**
	 Parse system id, input stream, parsing log and encoding into a document.
	 @param encoding Character encoding of the text that is being parsed, or null.
	 @see ParseLog
	 */
	public static Document d(String systemId, InputStream input, ParseLog parseLog, String encoding)
	  throws ParseException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseByteStream(systemId, input, parseLog, encoding, handler);
		doc = handler.i();
		return doc;
	}

	/**
	 Parse system id and reader into a document.
	 */
	public static Document e(String systemId, Reader reader) throws ParseException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseCharStream(systemId, reader, null, null, handler);
		doc = handler.i();
		return doc;
	}

	/**
	 Parse system id, reader and parsing log into a document.
	 @see ParseLog
	 */
	public static Document f(String systemId, Reader reader,  ParseLog parseLog)
	  throws ParseException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseCharStream(systemId, reader, parseLog, null, handler);
		doc = handler.i();
		return doc;
	}

	/**
	 Parse system id, reader, parsing log and encoding into a document.
	 @param encoding Character encoding of the text that is being parsed, or null.
	 @see ParseLog
	 */
	public static Document g(String systemId, Reader reader,  ParseLog parseLog, String encoding)
	  throws ParseException, EncodingMismatchException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseCharStream(systemId, reader, parseLog, encoding, handler);
		doc = handler.i();
		return doc;
	}

	/**
	 Parse input bytes into a document.
	 */
	static public Document h(byte[] input) throws ParseException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseByteStream("file:anonymous-string", new ByteArrayInputStream(input), null, null, handler);
			doc = handler.i();
		return doc;
	}

	/**
	 Parse input string into a document.
	 @see #i(char[])
	 */
	static public Document a(String input) throws ParseException, IOException {
		return i(input.toCharArray());
	}

	/**
	 Parse input characters into a document.
	 @see #a(java.lang.String)
	 */
	static public  Document i(char[] input) throws ParseException, IOException {
		BuildDocument handler;
		Document doc;
		handler = new BuildDocument();
		new ParseCharStream("file:anonymous-string", input, null, null, handler);
		doc = handler.i();
		return doc;
	}

	/**
	 Parse system id and input stream. Sends parsing events to handler.
	 */
	public static void k(String inputSystemId, InputStream input, ParseHandler handler)
	  throws ParseException, IOException {
		  new ParseByteStream(inputSystemId, input, null, null, handler);
	 }

	/**
	 Parse system id, input stream and parsing log. Sends parsing events to handler.
	 @see ParseLog
	 */
	public static void l(String inputSystemId, InputStream input, ParseLog parseLog, ParseHandler handler)
	  throws ParseException, IOException {
		 new ParseByteStream(inputSystemId, input, parseLog, null, handler);
	}

	/**
	 Parse system id, input stream, parsing log and encoding. Sends parsing events to handler.
	 @param encoding Character encoding of the text that is being parsed, or null.
	 @see ParseLog
	 */
	public static void m(String inputSystemId, InputStream input, ParseLog parseLog, String encoding, ParseHandler handler)
	  throws ParseException, IOException {
		  new ParseByteStream(inputSystemId, input, parseLog, encoding, handler);
	}

	/**
	 Parse system id and reader. Sends parsing events to handler.
	 */
	public static void n(String inputSystemId, Reader input, ParseHandler handler)
	  throws ParseException, IOException {
		  new ParseCharStream(inputSystemId, input, null, null, handler);
	}

	/**
	 Parse system id, reader and parsing log. Sends parsing events to handler.
	 @see ParseLog
	 */
	public static void o(String inputSystemId, Reader input, ParseLog parseLog, ParseHandler handler)
	  throws ParseException, IOException {
		  new ParseCharStream(inputSystemId, input, parseLog, null, handler);
	}

	/**
	 Parse system id, reader, parsing log and encoding. Sends parsing events to handler.
	 @param encoding Character encoding of the text that is being parsed, or null.
	 @see ParseLog
	 */
	public static void p(String inputSystemId, Reader input, ParseLog parseLog, String encoding, ParseHandler handler)
	  throws ParseException, EncodingMismatchException, IOException {
		  new ParseCharStream(inputSystemId, input, parseLog, encoding, handler);
	}

	/**
	 Parse input bytes. Sends parsing events to handler.
	 @see ParseHandler
	 */
	static public void q(byte[] input,  ParseHandler handler) throws ParseException, IOException {
			new ParseByteStream("file:anonymous-string", new ByteArrayInputStream(input), null, null, handler);
	}

	/**
	 Parse input string. Sends parsing events to handler.
	 @see #r(char[], com.hp.hpl.sparta.ParseHandler)
	 @see ParseHandler
	 */
	static public void j(String input,  ParseHandler handler) throws ParseException, IOException {
			r(input.toCharArray(), handler);
	}

	/**
	 Parse input characters. Sends parsing events to handler.
	 @see ParseHandler
	 */
	static public void r(char[] input,  ParseHandler handler) throws ParseException, IOException {
			new ParseCharStream("file:anonymous-string", input, null, null, handler);
	}
}
