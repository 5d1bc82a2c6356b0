/*
 * A subclass of DebugLog that adds nothing; AppLog.log calls DebugLog.log.
 */
package logging;

public class AppLog extends DebugLog {
}
