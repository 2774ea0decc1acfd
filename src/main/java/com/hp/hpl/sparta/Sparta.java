package com.hp.hpl.sparta;

import java.util.Hashtable;

/**
 Parameters for the Sparta library: the string internment policy and the factory
 for the caches used internally. Both can be replaced by the application.
 */
public class Sparta {
	private static Internment a = new Internment(){
		public String a(String s) {
			return s.intern();
		}
	};
	private static CacheFactory b = new CacheFactory() {
		public Cache a() {
			return new HashtableCache();
		}
	};

	/**
	 * Returns the value as given by the current internment policy.
	 */
	static public String a(String value){
        return a.a(value);
    }

	public interface Cache {
		Object get(Object key);
		int size();
		Object put(Object key, Object value);
	}

	public interface CacheFactory {
		Cache a();
	}

	public interface Internment {
		String a(String value);
	}

	static class HashtableCache extends Hashtable implements Cache {
	}

	/**
	 Returns a new cache from the current cache factory. The default factory returns
	 a Hashtable cache.
	 @see #c
	 */
	static Cache b() {
		return b.a();
	}

	/**
	 Sets the cache factory that builds the caches used internally by Sparta.
	 @param factory The factory for creating caches for internal Sparta structures.
	 @see #b
	 */
	static public void c(CacheFactory factory) {
		Sparta.b = factory;
	}

	static public void d(Internment i) {
		Sparta.a = i;
	}
}
