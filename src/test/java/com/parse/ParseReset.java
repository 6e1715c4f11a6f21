/*
 * Sits in com.parse to reach Parse's package-level reset calls, clearing registered subclasses and
 * plugin state.
 */
package com.parse;

/** Lets the next test's Application initialise Parse again. */
public class ParseReset {
    public static void reset() {
        ParseObject.unregisterParseSubclasses();
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
