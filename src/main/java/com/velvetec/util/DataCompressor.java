package com.velvetec.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compression of text.
 */
public class DataCompressor
{
	/** @return the UTF-8 text compressed with gzip, or an empty array on failure */
	public static byte[] compressGzip(String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes("UTF-8"));
			gzip.close();
		}
		catch (IOException e)
		{
			GCLogger.logWarning("Couldn't compress data: " + e.getMessage());
			return new byte[0];
		}
		return out.toByteArray();
	}
}
