package com.dorletec.bordermaker;

import java.io.File;

/**
 * A written file waiting to be sent to a destination handler: the local file, where it goes and its
 * size in bytes.
 */
public class Upload
{
	private File source;
	private Destination destination;
	private long size;

	public Upload(File source, Destination destination, long size)
	{
		this.source = source;
		this.destination = destination;
		this.size = size;
	}

	public File getSource()
	{
		return source;
	}

	public Destination getDestination()
	{
		return destination;
	}

	public long getSize()
	{
		return size;
	}
}
