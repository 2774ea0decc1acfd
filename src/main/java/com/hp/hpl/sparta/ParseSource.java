package com.hp.hpl.sparta;

/**
The interface through which a ParseHandler can get the context of the parse that is
in progress.

@see ParseHandler
@see Parser
*/
public interface ParseSource {

	/**
	 The default parse log.
	 @see ParseLog
	 @see DefaultLog
	 */
	ParseLog a = new DefaultLog();


	int b = 71;

	 int f();

	/**
	 * Get the systemId of the source text.
	 */
	 String getSystemId();

	@Override
	 String toString();
}
