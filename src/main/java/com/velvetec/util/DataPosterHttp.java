package com.velvetec.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Posts a text body to a URL and hands back the response body.
 */
public class DataPosterHttp
{
	private final String url;
	private final int timeoutMillis;

	/**
	 * @param timeoutMillis connect and read timeout; 0 or less keeps the client's default
	 */
	public DataPosterHttp(String url, int timeoutMillis)
	{
		this.url = url;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * @return the body of a 200 response
	 * @throws IOException when the server cannot be reached or answers with another status
	 */
	public InputStream postXml(String body) throws IOException
	{
		HttpParams params = new BasicHttpParams();
		if (timeoutMillis > 0)
		{
			HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
			HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		}
		DefaultHttpClient client = new DefaultHttpClient(params);
		try
		{
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(body, "UTF-8"));
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			byte[] content = response.getEntity() != null
					? Utilites.streamToString(response.getEntity().getContent()).getBytes("UTF-8") : new byte[0];
			if (status != HttpStatus.SC_OK)
			{
				throw new HttpResponseException(status, "HTTP status " + status + " from " + url);
			}
			return new ByteArrayInputStream(content);
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("Invalid URL: " + url, e);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}
}
