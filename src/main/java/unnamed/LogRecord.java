/*
 * Formats a log entry as "[level] text", adding " / " and a second string only when that string is
 * non-empty.
 */
package unnamed;

public final class LogRecord {
	private String level;
	private String message;
	private String source;

	public LogRecord(String message, long sequenceNumber, long timestamp, int level, String source, String clazz) {
		this(message, sequenceNumber, 0L, level, source, clazz, Thread.currentThread().getName());
	}

	private LogRecord(String message, long sequenceNumber, long timestamp, int level, String source,
					  String clazz, String method) {

		// Levels 1, 2 and 3 map to info, warning and error; any other number, including 0 or a
		// negative, becomes debug.
		switch (level) {
			case 1:
				this.level = "info";
				break;
			case 2:
				this.level = "warning";
				break;
			case 3:
				this.level = "error";
				break;
			default:
				this.level = "debug";
		}

		// Null strings become "" so the length check in toString never meets null.
		if (source == null) {
			source = "";
		}

		if (clazz == null) {
			clazz = "";
		}

		if (method == null) {
			method = Thread.currentThread().toString();
		}

		this.message = source;
		this.source = clazz;
		Thread.currentThread().getPriority();
	}

	public final String toString() {
		StringBuffer msg = new StringBuffer();
		msg.append("[" + this.level + "] " + this.message);

		if (this.source.length() > 0) {
			msg.append(" / " + this.source);
		}

		msg.append("");
		return msg.toString();
	}
}
