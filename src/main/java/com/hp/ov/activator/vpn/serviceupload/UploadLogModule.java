package com.hp.ov.activator.vpn.serviceupload;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log of the equipment and service uploads. Every entry is appended as one XML element to the
 * file set by setLogFile; entries more detailed than the level set by setLogLevel are dropped.
 */
public class UploadLogModule {

	// levels, in order of detail
	public static final String ERROR = "ERROR";
	public static final String WARNING = "WARNING";
	public static final String INFORMATIVE = "INFORMATIVE";
	public static final String DEBUG = "DEBUG";
	public static final String DEBUG2 = "DEBUG2";

	// part names
	public static final String ANALYSE = "ANALYSE";
	public static final String PARSER = "PARSER";
	public static final String COMPARE = "COMPARE";
	public static final String EXPORT = "EXPORT";
	public static final String COMMIT = "COMMIT";

	/**
	 * The index in this array is the detail of a level. An entry is kept when its index is not
	 * above logLevel, so WARNING keeps ERROR and WARNING.
	 */
	private static final String[] LEVELS = { ERROR, WARNING, INFORMATIVE, DEBUG, DEBUG2 };

	private static File logFile = null;
	// Without setLogLevel every entry is written.
	private static int logLevel = LEVELS.length - 1;

	public UploadLogModule() {
	}

	/**
	 * Makes the log directory when missing; later entries are appended to dir/name.
	 */
	public static void setLogFile(String dir, String name) {
		File directory = new File(dir);
		// The result of mkdirs is ignored. If the directory cannot be made, each later write fails
		// and is reported on standard error.
		directory.mkdirs();
		logFile = new File(directory, name);
	}

	/**
	 * An unknown level leaves the current one.
	 */
	public static void setLogLevel(String level) {
		int index = levelIndex(level);
		if (index >= 0)
			logLevel = index;
	}

	private static int levelIndex(String level) {
		for (int i = 0; i < LEVELS.length; i++) {
			// Case-insensitive, so "debug" matches. A null level matches nothing.
			if (LEVELS[i].equalsIgnoreCase(level))
				return i;
		}
		return -1;
	}

	/**
	 * synchronized so that entries from threads of this process are not interleaved in the file.
	 */
	public static synchronized void logEntry(String level, String message, String part) {
		int index = levelIndex(level);
		// An entry with an unknown level is never written, so the unescaped level below is always
		// one of LEVELS.
		if (index < 0 || index > logLevel)
			return;
		// String.valueOf writes a null part or message as the text null.
		String entry = "<LogEntry>\n" + "  <Time>" + GetDateAndTimeString("standard") + "</Time>\n" + "  <Level>" + level
				+ "</Level>\n" + "  <Part>" + Utils.escapeXml(String.valueOf(part)) + "</Part>\n" + "  <Message>"
				+ Utils.escapeXml(String.valueOf(message)) + "</Message>\n" + "</LogEntry>\n";
		// Without setLogFile, entries go to standard output.
		if (logFile == null) {
			System.out.print(entry);
			return;
		}
		// The file is opened in append mode for each entry and closed again, using the platform's
		// default charset.
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(entry);
		} catch (IOException e) {
			// A failed write is reported but never thrown, so logging cannot stop an upload.
			System.err.println("Could not write the log file " + logFile + ": " + e.getMessage());
		}
	}

	public static void logError(String message, String part) {
		logEntry(ERROR, message, part);
	}

	public static void logWarning(String message, String part) {
		logEntry(WARNING, message, part);
	}

	public static void logInfo(String message, String part) {
		logEntry(INFORMATIVE, message, part);
	}

	public static void logDebug(String message, String part) {
		logEntry(DEBUG, message, part);
	}

	public static void logDebug2(String message, String part) {
		logEntry(DEBUG2, message, part);
	}

	/**
	 * Logs the time between the two instants, in seconds, for the named stage.
	 */
	public static void elapsedTime(long start, long end, String part) {
		// Expects milliseconds: 1500 gives "1.5 seconds".
		logInfo("Elapsed time: " + ((end - start) / 1000.0) + " seconds", part);
	}

	/**
	 * "standard" gives the time of day with milliseconds, the other formats the date and time
	 * that the CRM tables store.
	 */
	public static String GetDateAndTimeString(String format) {
		String pattern = "standard".equals(format) ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
		// A new formatter for each call, since SimpleDateFormat is not thread-safe. The local time
		// zone is used.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * null when the host name cannot be found.
	 */
	public static String getLocalHostName() {
		try {
			// UnknownHostException is an IOException, so a missing name ends up here.
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return null;
		}
	}
}
