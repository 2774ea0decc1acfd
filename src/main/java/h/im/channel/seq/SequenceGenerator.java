/*
 * Process-wide singleton counter handing out int sequence numbers through its synchronized
 * increment.
 */
package h.im.channel.seq;

public final class SequenceGenerator {

	private static final SequenceGenerator instance = new SequenceGenerator();

	private int value = 0;

	private SequenceGenerator() {
	}

	public int getValue() {
		return value;
	}

	public synchronized int increment() {
		// At Integer.MAX_VALUE it wraps to MIN_VALUE before the pre-increment, so the next value
		// is MIN_VALUE + 1; from a fresh start it yields 1.
		if (value == Integer.MAX_VALUE) {
			value = Integer.MIN_VALUE;
		}
		return ++value;
	}

	public static SequenceGenerator getInstance() {
		return instance;
	}

	public static int nextValue() {
		return getInstance().increment();
	}

	public static int currentValue() {
		return getInstance().getValue();
	}
}
