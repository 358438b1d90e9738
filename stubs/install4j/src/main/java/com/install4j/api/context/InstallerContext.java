// Stand-in for the installer runtime's API: only what the condition script in 001_part calls.
package com.install4j.api.context;

/**
 * The installer's state as a condition script sees it.
 */
public interface InstallerContext {

	boolean getBooleanVariable(String name);
}
