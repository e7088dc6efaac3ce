package com.velvetec.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Line-based files in the files directory of the context. Calls are serialized, so lines written
 * from several threads do not interleave.
 */
public class FileUtils
{
	private static File file(Context context, String name)
	{
		return new File(context.getFilesDir(), name);
	}

	public static synchronized boolean fileExists(Context context, String name)
	{
		return context != null && file(context, name).exists();
	}

	public static synchronized void deleteFile(Context context, String name)
	{
		file(context, name).delete();
	}

	/** Last modification time in milliseconds, 0 when the file does not exist. */
	public static synchronized long getCreationTime(Context context, String name)
	{
		return file(context, name).lastModified();
	}

	public static synchronized void appendLines(Context context, String name, String[] lines)
	{
		writeLines(file(context, name), lines, true);
	}

	/** @return the lines of the file, or null when it cannot be read */
	public static synchronized String[] readLines(Context context, String name)
	{
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file(context, name)));
			String line;
			while ((line = reader.readLine()) != null)
			{
				lines.add(line);
			}
		}
		catch (IOException e)
		{
			GCLogger.logWarning("Couldn't read " + name + ": " + e.getMessage());
			return null;
		}
		finally
		{
			close(reader);
		}
		return lines.toArray(new String[lines.size()]);
	}

	/** Replaces every line equal to oldText, so text inside other lines stays as it is. */
	public static synchronized void replaceText(Context context, String name, String oldText, String newText)
	{
		String[] lines = readLines(context, name);
		if (lines != null)
		{
			for (int i = 0; i < lines.length; i++)
			{
				if (lines[i].equals(oldText))
				{
					lines[i] = newText;
				}
			}
			writeLines(file(context, name), lines, false);
		}
	}

	private static void writeLines(File file, String[] lines, boolean append)
	{
		FileWriter writer = null;
		try
		{
			writer = new FileWriter(file, append);
			for (String line : lines)
			{
				writer.write(line + "\n");
			}
		}
		catch (IOException e)
		{
			android.util.Log.w("VelveTecLibrary", "Couldn't write " + file.getName() + ": " + e.getMessage());
		}
		finally
		{
			close(writer);
		}
	}

	private static void close(java.io.Closeable closeable)
	{
		try
		{
			if (closeable != null)
			{
				closeable.close();
			}
		}
		catch (IOException e)
		{
			android.util.Log.w("VelveTecLibrary", e.getMessage());
		}
	}
}
