/*
 * Hands out request codes from one process-wide instance, cycling through 1501 to 2000.
 */
package com.belvaza.utils.permission.core;

import java.util.concurrent.atomic.AtomicInteger;

class RequestCodeGenerator {
	private static final int MAX_REQUEST_CODE = 2000;
	private static final int INITIAL_REQUEST_CODE = 1500;
	private static RequestCodeGenerator instance;
	private AtomicInteger counter;

	private RequestCodeGenerator() {
		this.counter = new AtomicInteger(INITIAL_REQUEST_CODE);
	}

	/**
	 * Double-checked creation, so only the first caller builds the instance.
	 */
	public static RequestCodeGenerator getInstance() {
		if (instance == null) {
			synchronized (RequestCodeGenerator.class) {
				if (instance == null)
					instance = new RequestCodeGenerator();
			}
		}
		return instance;
	}

	private void resetCounter() {
		counter.set(INITIAL_REQUEST_CODE);
	}

	public synchronized int nextRequestCode() {
		int value = counter.incrementAndGet();
		// The limit value is still returned: 2000 is handed out, the counter goes back to 1500,
		// and the next call yields 1501.
		if (value >= MAX_REQUEST_CODE) {
			resetCounter();
		}
		return value;
	}
}
