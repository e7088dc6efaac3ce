package com.velvetec.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A simple implementation of an iterator over the lines of a reader.
 */

public class LineIterator implements Iterator 

{
	/**
	 * The reader producing the lines
	 */
	private BufferedReader reader;

	/**
	 * The next line to return, or null if the iterator has been exhausted
	 */
	private String nextLine;

	/**
	 * A flag indicating if the iterator has been fully read
	 */
	private boolean finished;

	/**
	 * Iterates over the lines of the given reader.
	 */
	public LineIterator(BufferedReader reader)
	{
		this.reader = reader;
	}

	/**
	 * Returns true if the iterator has more elements. (In other words, returns
	 * true if next would return an element rather than throwing an exception.)
	 */
	public boolean hasNext() 
	{
		// Reads one line ahead and caches it in nextLine, so repeated hasNext calls consume no
		// further lines until next takes the cached one.
		boolean containsMoreLines = true;

		if (nextLine == null) 
		{
			// The reader has already been exhausted.
			if (finished) 
			{
				containsMoreLines = false;
			} 
			else 
			{
				try {
					String line = reader.readLine();
					if (line == null) 
					{
						finished = true;
						containsMoreLines = false;
					} 
					else 
					{
						nextLine = line;
					}
				} 
				catch (IOException e) 
				{
					// A read failure closes the reader and marks the iterator finished, so later
					// calls return false. The IOException is rethrown unchecked because
					// Iterator.hasNext cannot declare it.
					finished = true;
					IOUtils.closeQuietly(reader);
					nextLine = null;

					throw new IllegalStateException(e.toString());
				}
			}
		}

		return containsMoreLines;
	}

	/**
	 * Returns the next element in the iteration.
	 * 
	 * @return the next element in the iteration
	 */
	public Object next() 
	{
		if (!hasNext()) 
		{
			throw new NoSuchElementException("No more lines");
		}
		String currentLine = nextLine;
		// Clearing the cache makes the following hasNext read a fresh line.
		nextLine = null;
		return currentLine;
	}

	/**
	 * Removes from the underlying collection the last element returned by the
	 * iterator
	 */
	
	public void remove() 
	{
		throw new UnsupportedOperationException(
				"Remove unsupported on LineIterator");
	}
}
