package com.velvetec.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * This class provides two functionalities:
 * 
 * - Checks if the actual thread is the UI thread.
 * 
 * - Executes functions synchronously on the UI thread. - Sometimes we need the
 * environment of the UI thread to call some function. Now it allows the user to
 * run the function on the UI thread synchronously.
 *
 */

public class ThreadUtils
{
	private static final Object lock = new Object();

	private static boolean uiHandlerOverridden = false;
	private static Handler uiHandler = null;

	/**
	 * Run the given callable on the UI thread synchronously.
	 *
	 */
	public static Object runBlocking (Callable callable)
	{
		// A failure thrown by the callable arrives as ExecutionException and is logged, then
		// rethrown unchecked with the cause kept. An interrupt also ends up as a RuntimeException.
		try
		{
			return runOnUiThread(callable);
		}
		catch (ExecutionException exception)
		{
			GCLogger.logExceptionFormatted("runOnUiThreadBlockingNoException has "
					+ "an exception. Details: {0}", exception.getMessage());
			throw new RuntimeException("Error occured waiting for callable", exception);
		}
	}

	/**
	 * Return whether the calling thread is the UI thread
	 *
	 * @return - True if calling thread is the UI thread, false otherwise
	 */
	public static boolean isOnUiThread ()
	{
		return getUiHandler().getLooper() == Looper.myLooper();
	}

	/**
	 * Created lazily under the lock so that concurrent first calls share one handler bound to the
	 * main looper.
	 */
	private static Handler getUiHandler()
	{
		synchronized(lock)
		{
			if (uiHandler == null)
			{
				if (uiHandlerOverridden)
				{
					throw new RuntimeException("Did not yet override the UI thread");
				}
				uiHandler = new Handler(Looper.getMainLooper());
			}
			return uiHandler;
		}
	}
	
	private static Object runOnUiThread(Callable callable)
			throws ExecutionException
	{
		final FutureTask futureTask = new FutureTask(callable);
		// Runs inline on the UI thread, because posting and then waiting on get would block the
		// very thread that has to run the task.
		if (isOnUiThread())
		{
			futureTask.run();
		}
		else
		{
			getUiHandler().post(futureTask);
		}

		try
		{
			// Blocks until the UI thread has run the task; anything the callable throws surfaces
			// as ExecutionException.
			return futureTask.get();
		}
		catch (InterruptedException interruptedException)
		{
			throw new RuntimeException("Interrupted waiting for callable", interruptedException);
		}
	}
}
