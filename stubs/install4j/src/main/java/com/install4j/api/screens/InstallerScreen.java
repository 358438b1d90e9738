// Stand-in for the installer runtime's API: only what the condition script in 001_part calls.
package com.install4j.api.screens;

/**
 * A screen of the installer, handed to condition scripts.
 */
public interface InstallerScreen {
}
