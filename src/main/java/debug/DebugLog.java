/*
 * Adds nothing to logging.DebugLog; it only gives that class this package's name.
 */
package debug;

public class DebugLog extends logging.DebugLog {
}
