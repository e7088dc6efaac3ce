package com.velvetec.util;

import java.util.UUID;

/**
 * Identifiers for requests: one session id for the life of the process and a new GUID per call.
 */
public class GUIDGenerator
{
	private static final String sessionId = UUID.randomUUID().toString();

	public static String getSessionId()
	{
		return sessionId;
	}

	public static String generateGuid()
	{
		return UUID.randomUUID().toString();
	}
}
