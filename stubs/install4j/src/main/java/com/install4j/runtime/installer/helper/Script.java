// Stand-in for the installer runtime: only what the condition script in 001_part calls.
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

/**
 * Base of the scripts that the installer runtime evaluates.
 */
public abstract class Script implements Serializable {

	private static final long serialVersionUID = 1;

	protected abstract Object evaluate(Object[] params) throws Exception;
}
