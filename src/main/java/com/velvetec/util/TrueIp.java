package com.velvetec.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * This class is used to query the true IP from the configured service URL.
 */
public class TrueIp
{	
	WeakReference   handlerRef;
	private String    serviceUrl;
	URL         url;
	com.velvetec.client.Error error = com.velvetec.client.Error.NONE;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	int         timeout = 60000;
    int         retries = 0;
        
    public final void setRetries(int retries) {
        this.retries = retries;
    }
    
	/**
	 * A null or malformed serviceUrl is only logged and leaves url null. A task is started either
	 * way, and fetchIp logs, records SERVER_COMMUNICATION and returns null if url is null. The
	 * decrement here means setRetries(3) allows three attempts in all: 3→2 first try, →1 and →0 on
	 * two retries. With 0, one attempt is made.
	 */
	public final void request(Handler handler, int timeout)
	{
		this.timeout = timeout;
		// Held weakly so a pending task does not keep the handler alive. If it has been collected,
		// the result is dropped and logged.
		handlerRef = new WeakReference(handler);

		url = null;
		try
		{
			if (serviceUrl == null)
			{
				GCLogger.logWarning("The URL for the TrueIp Service is null.");
			}
			else
			{
				url = new URL(serviceUrl);
			}
		} 
		catch (MalformedURLException ex)
		{
			GCLogger.logExceptionFormatted("The request to the TrueIp Service has an"
					+ " exception. Details: {0}", ex.getMessage());
		}
        
		retries--;
		new TrueIpInfo(this).execute();
	}

	static class TrueIpInfo extends AsyncTask<Object, Void, Object>
	{
		final TrueIp owner;

		private TrueIpInfo(TrueIp owner)
		{
			super();
			this.owner = owner;
		}

		/**
		 * Wrapper function that is used to retrieve the TrueIP value.
		 *
		 * @return the response of the service, or null on failure
		 */

		@SuppressLint("NewApi")
		private String fetchIp()
		{
			// Each attempt starts clear, so only the error of the last attempt is reported.
			owner.error = com.velvetec.client.Error.NONE;
			if (owner.url != null && !owner.url.toString().isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder ();
				String responseLine = "";
				BufferedReader reader = null;
				URLConnection connection = null;
				InputStreamReader isr = null;
				try
				{
					
					connection = owner.url.openConnection();
					connection.setConnectTimeout (owner.timeout);
					connection.setReadTimeout(owner.timeout);
					isr = new InputStreamReader(connection.getInputStream());
					reader = new BufferedReader(isr);

					// Lines are joined without separators, so a multi-line reply becomes one
					// string.
					while ((responseLine = reader.readLine()) != null)
					{
						stringBuilder.append(responseLine);
					}
					reader.close();

					return stringBuilder.toString();

				}
				catch (MalformedURLException ex)
				{
					owner.error = com.velvetec.client.Error.SERVER_COMMUNICATION;
					GCLogger.logExceptionFormatted("An exception occurred while getting a "
							+ "response from the TrueIp Service. Details: {0}", ex.getMessage());
				}
				catch (IOException ex)
				{
					owner.error = com.velvetec.client.Error.NETWORK_CONNECTION;
					GCLogger.logExceptionFormatted("An exception occurred while getting a "
							+ "response from the TrueIp Service. Details: {0}", ex.getMessage());
				}
				finally
				{
					IOUtils.closeQuietly(reader);
				}
			}
			else
			{
				owner.error = com.velvetec.client.Error.SERVER_COMMUNICATION;
				GCLogger.logWarning("The URL for the TrueIp Service is an empty string.");
			}
			return null;
		}

		@Override
		protected Object doInBackground (Object... objParams) {
			return fetchIp();
		}

		@Override
		protected void onPostExecute(Object object) {
			// Runs on the UI thread after fetchIp. It either starts another attempt or delivers
			// message 110 to the handler.
			String response = (String)object;
			super.onPostExecute(response);

			Message msg = Message.obtain();
			msg.what = 110;
			
			if (response != null && response.length() > 0)			{				
				msg.obj = response;
				msg.arg1 = com.velvetec.client.Error.NONE.getCode();
				
			} 
			else {
				// On an empty or failed reply, obj stays null and arg1 carries the error recorded
				// by fetchIp.
				msg.arg1 = owner.error.getCode();
			}
			            
            // Another attempt is made while owner.error is not NONE and retries remain; the
            // handler only hears the final outcome.
            if (owner.error.getCode() != com.velvetec.client.Error.NONE.getCode() && owner.retries > 0) {
        		owner.retries--;
        		new TrueIpInfo(owner).execute();
        	} else {
				Handler handler = (Handler)owner.handlerRef.get();
				if (handler != null) {
					handler.sendMessage(msg);
				} else {
					GCLogger.logCritical("The handler for listening a response from "
							+ "the TrueIp is null.");
				}
               
            }
		}
	}

	/**
	 * @param serviceUrl
	 *            the serviceUrl to set
	 */
	public final void setServiceUrl(String serviceUrl)
	{
		this.serviceUrl = serviceUrl;
	}
}
