package com.hp.hpl.sparta;

/**
The interface that receives the events reported by a parse.

@see Element
@see ParseSource
@see Parser
*/
public interface ParseHandler {
	void b(ParseSource source);

	 ParseSource c();

	void g(Element element) throws ParseException;


	void h(Element e) throws ParseException;

	 void e(char ch[], int start, int length) throws ParseException;

	void a() throws ParseException;

	void d() throws ParseException;
}
