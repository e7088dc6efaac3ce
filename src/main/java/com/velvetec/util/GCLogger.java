package com.velvetec.util;

import android.content.Context;
import android.util.Log;

/**
 * The log of the SDK. Every line goes to the platform log and to an in-memory buffer that the
 * engine request carries; while file logging is on, it is also appended to the log file of the
 * current transaction.
 */
public class GCLogger
{
	private static final String TAG = "VelveTecLibrary";

	/** Files are named by this prefix and the transaction id; VelveTecClientListenerWrapper reads them. */
	private static final String LOG_FILE_PREFIX = "geocomplylog_";

	private static final StringBuilder buffer = new StringBuilder();

	private static boolean fileLogging = false;
	private static String transactionId = null;

	public static synchronized void setFileLogging(boolean on, String txId)
	{
		fileLogging = on;
		transactionId = txId;
	}

	public static synchronized String getLogText()
	{
		return buffer.toString();
	}

	public static synchronized void clear()
	{
		buffer.setLength(0);
	}

	public static void logCritical(String message)
	{
		log(Log.ERROR, "CRITICAL", message);
	}

	public static void logError(String message)
	{
		log(Log.ERROR, "ERROR", message);
	}

	public static void logWarning(String message)
	{
		log(Log.WARN, "WARNING", message);
	}

	public static void logInfo(String message)
	{
		log(Log.INFO, "INFO", message);
	}

	/** The placeholder {0} in format is replaced by the argument. */
	public static void logExceptionFormatted(String format, Object argument)
	{
		log(Log.ERROR, "EXCEPTION", format(format, argument));
	}

	public static void logWarningFormatted(String format, Object argument)
	{
		log(Log.WARN, "WARNING", format(format, argument));
	}

	public static void logInfoFormatted(String format, Object argument)
	{
		log(Log.INFO, "INFO", format(format, argument));
	}

	/**
	 * Writes the line to the log file of the transaction named by tag, whether or not file logging
	 * is on for it.
	 */
	public static void logInfoWithTag(String tag, String message)
	{
		Log.i(TAG, message);
		Context context = WeakContext.getContext();
		if (context != null)
		{
			FileUtils.appendLines(context, LOG_FILE_PREFIX + tag, new String[] { "INFO: " + message });
		}
	}

	private static String format(String format, Object argument)
	{
		return format.replace("{0}", String.valueOf(argument));
	}

	private static void log(int priority, String level, String message)
	{
		Log.println(priority, TAG, message);
		String line = level + ": " + message;
		String txId;
		synchronized (GCLogger.class)
		{
			buffer.append(line).append('\n');
			txId = fileLogging ? transactionId : null;
		}
		Context context = WeakContext.getContext();
		if (txId != null && context != null)
		{
			FileUtils.appendLines(context, LOG_FILE_PREFIX + txId, new String[] { line });
		}
	}
}
