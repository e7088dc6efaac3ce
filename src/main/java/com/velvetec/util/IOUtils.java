/*
 * Static text I/O helpers: readToString decodes an InputStream with the platform default charset
 * and drains it into a String through copy, and closeQuietly closes a Reader, ignoring null and
 * IOException.
 */
package com.velvetec.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtils {
	public static final char fileSeparator = File.separatorChar;
	public static final String lineSeparator;
	
    static {
        // Derives the separator from what PrintWriter.println emits, which is "\n" on Android.
        StringWriter stringWriter = new StringWriter(4);
        PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.println();
        lineSeparator = stringWriter.toString();
    }

	/**
	 * Reads up to 4096 chars per pass until -1, so 10000 chars take reads of 4096, 4096 and 1808,
	 * returning 10000.
	 */
	private static long copy(Reader input, Writer output) throws IOException {
		char buffer[] = new char[4096];
		long count = 0L;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}

		return count;
	}

	public static String readToString (InputStream inputStream) throws IOException {
		StringWriter sw = new StringWriter();
		IOUtils.copy(new InputStreamReader (inputStream), sw);
		
		return sw.toString();
	}
	

    public static void closeQuietly(Reader input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
