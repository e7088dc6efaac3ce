package com.velvetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * PopupMessage Class
 *
 * Utility for showing modal pop-up dialog.
 * All UI widgets MUST be created on UI Thread.
 *
 * For non-UI thread creation, the public APIs will forward call from
 * non-UI thread to the UI using the calling thread blocked. This class
 * has its own message queue looping method when blocks the calling thread
 * waiting for dialog response.
 */
public class PopupMessage
{	
	/**
	 * finished is set by the dialog buttons and ends pumpMessages. confirmed carries the answer of
	 * the last confirm or settings dialog.
	 */
	boolean finished = false;
	boolean confirmed = false;

	private Method queueNextMethod = null;
	private Method recycleMethod = null;
	private Field targetField = null;
	
	private AlertDialog dialog = null;
	
	/**
	 * Replays a show call on the UI thread for callers on other threads. Only CONFIRM yields a
	 * real answer; the other types always return false.
	 */
	class RunnerOnUi implements Callable
	{
		private String title = "";
		private String message = "";
		private RunnerType type = RunnerType.CONFIRM;
		
		RunnerOnUi(String title, String message, RunnerType type)
		{
			this.title = title;
			this.message = message;
			this.type = type;
		}

		@Override
		public Object call()
		{
			switch (type)
			{
			case ALERT:
				showAlert(title, message);
				break;
			case CONFIRM:
				return showConfirm(title, message);
			case SETTINGS:
				showSettings(title, message);
				break;
			default:
				break;
			}
			return false;
		}
	}
	

	/**
	 * Prepare reflection to access the private members of Message and
	 * MessageQueue.
	 * 
	 * @return true if successfully initialized reflection, else false.
	 */
	private boolean prepareReflection()
	{
		// MessageQueue.next, Message.target and Message.recycleUnchecked are not public, so
		// reflection is needed to drive the queue by hand. This runs on every show call. Any failure
		// but a missing recycleUnchecked means no dialog is shown, and showConfirm then returns
		// false.
		Class<?> queueClass = null;
		Class<?> messageClass = null;
		try {
			queueClass = Class.forName("android.os.MessageQueue");
			messageClass = Class.forName("android.os.Message");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		try
		{
			queueNextMethod = queueClass.getDeclaredMethod("next");
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			return false;
		}
		queueNextMethod.setAccessible(true);
		
		try
		{
			recycleMethod = messageClass.getDeclaredMethod("recycleUnchecked");
			recycleMethod.setAccessible(true);
		}
		catch (NoSuchMethodException e)
		{
			// Before Android 5.0 there is none, and recycle takes a message still in use.
			recycleMethod = null;
		}
		
		try
		{
			targetField = messageClass.getDeclaredField("target");
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
			return false;
		}
		targetField.setAccessible(true);
		return true;
	}
	
	/**
	 * Nested message loop that blocks inside the show call while still dispatching UI-thread
	 * messages. This keeps the dialog responsive and lets the call return the user's answer. It
	 * stops when finished is set or a message with no target handler arrives. A failed reflective
	 * call leaves message null and the loop tries again.
	 */
	private void pumpMessages()
	{
		// Reset before looping; the button handlers set it from inside dispatchMessage below.
		finished = false;
		MessageQueue queue = Looper.myQueue();
		while (finished == false)
		{
			Message message = null;
			Handler handler = null;
			try
			{
				message = (Message)queueNextMethod.invoke(queue);
			}
			catch (IllegalArgumentException e)
			{
				message = null;
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				message = null;
				e.printStackTrace();
			} catch (InvocationTargetException e)
			{
				message = null;
				e.printStackTrace();
			}
			
			if (message != null)
			{
				try
				{
					handler = (Handler)targetField.get(message);
				}
				catch (IllegalArgumentException e)
				{
					handler = null;
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					handler = null;
					e.printStackTrace();
				}
				
				if (handler == null)
				{
					finished = true;
				}
				else
				{
					handler.dispatchMessage(message);
				}
				// Returns the message to the pool once handled, as Looper.loop does. The queue still
				// marks it in use, which recycle refuses from Android 5.0, so the unchecked form is
				// called where there is one.
				try
				{
					if (recycleMethod != null)
					{
						recycleMethod.invoke(message);
					}
					else
					{
						message.recycle();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public final void showAlert(final String title, final String message)
	{
		if (ThreadUtils.isOnUiThread())
		{
			if (prepareReflection() == false)
			{
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WeakContext.getContext());
			builder.setMessage(message);
			builder.setTitle(title);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							finished = true;
							dialog.dismiss();
						}
					});
			
			// Make the alert dialog a system-level window.
			AlertDialog alert = builder.create();
			// On Android this window type needs the SYSTEM_ALERT_WINDOW permission.
			alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alert.show();
			pumpMessages();
		}
		else
		{
			// Blocks this thread until the UI-thread run of this same method, including its
			// message pump, has returned.
			ThreadUtils.runBlocking(
					new RunnerOnUi(title, message, RunnerType.ALERT));
		}
	}

	public final boolean showConfirm(final String title, final String message)
	{
		boolean result = false;
		if (ThreadUtils.isOnUiThread())
		{
			if (prepareReflection() == false)
			{
				return false;
			}
			
			// Reset so that an earlier Yes cannot become this dialog's answer.
			confirmed = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WeakContext.getContext());
			builder.setMessage(message);
			builder.setTitle(title);
			builder.setCancelable(false);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							finished = true;
							confirmed = true;
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							finished = true;
							confirmed = false;
							dialog.cancel();
						}
					});
			builder.create().show();
			pumpMessages();
			result = confirmed;
		}
		else
		{
			// Unboxes the Boolean that RunnerOnUi returns for CONFIRM.
			result = (Boolean)ThreadUtils.runBlocking(
					new RunnerOnUi(title, message, RunnerType.CONFIRM));
		}
		return result;
	}

	/**
	 * This is a convenience fxn that makes a dialog to help a user turn on
	 * Location Services if needed.
	 */
	public final void showSettings(final String title, final String message)
	{
		if (ThreadUtils.isOnUiThread())
		{
			if (prepareReflection() == false)
			{
				return;
			}
			
			confirmed = false;
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					WeakContext.getContext());
			builder.setMessage(message);
			builder.setTitle(title);
			builder.setCancelable(false);
			builder.setPositiveButton("Settings",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Ends the pump like Cancel, so showSettings returns once the settings
							// screen is launched. A context that is not an Activity fails the cast
							// below, and the generic catch logs it.
							finished = true;
							confirmed = true;
							
							Intent settingsIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							settingsIntent
									.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							
							try
							{
								((Activity) WeakContext.getContext()).startActivityForResult (
										settingsIntent, 0);
							}
							catch (ActivityNotFoundException e)
							{
								e.printStackTrace();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							finished = true;
							confirmed = false;
							dialog.cancel();
						}
					});
			
			dialog = builder.create();
			dialog.show();
			pumpMessages();
		}
		else
		{
			ThreadUtils.runBlocking(
					new RunnerOnUi(title, message, RunnerType.SETTINGS));
		}
	}
	
	public enum RunnerType {
		ALERT,
		CONFIRM,
		SETTINGS,
	}
}
