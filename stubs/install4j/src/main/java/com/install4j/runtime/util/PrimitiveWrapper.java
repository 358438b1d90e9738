// Stand-in for the installer runtime: only what the condition script in 001_part calls.
package com.install4j.runtime.util;

/**
 * Boxes the primitive answers of scripts.
 */
public final class PrimitiveWrapper {

	public static Object wrap(boolean value) {
		return Boolean.valueOf(value);
	}

	private PrimitiveWrapper() {
	}
}
