/*
 * Stand-in for the Webtrekk SDK's logger: its log levels.
 */
package webtrekk.android.sdk;

public class Logger {

    public enum Level {
        NONE, BASIC
    }
}
