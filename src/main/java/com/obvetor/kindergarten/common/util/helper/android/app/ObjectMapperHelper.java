/*
 * Supplies one shared Jackson ObjectMapper, built lazily under double-checked locking, plus two
 * wrappers that convert between JSON text and objects and turn any failure into a null result. The
 * mapper tolerates unknown properties, invalid subtypes, nulls for primitives and numbers for
 * enums, so every caller of the wrappers gets lenient parsing.
 */
package com.obvetor.kindergarten.common.util.helper.android.app;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperHelper {
	private static final Object SYNC_LOCK = new Object();
	/**
	 * volatile so a thread that sees a non-null reference also sees the mapper's finished
	 * configuration.
	 */
	private static volatile ObjectMapper instance = null;

	public static ObjectMapper getObjectMapperInstance()
	{
		if ( instance == null )
		{
			synchronized ( SYNC_LOCK )
			{
				// The second check inside the lock stops two threads that both saw null from each
				// building a mapper.
				if ( instance == null )
				{
					ObjectMapper mapper = new ObjectMapper();
					mapper.configure (DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					mapper.configure (DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
					mapper.configure (DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
					mapper.configure (DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, false);
					// Assigned only after all four settings are applied, so no caller can get a
					// partly configured mapper.
					instance = mapper;
				}
			}
		}

		return instance;
	}

	public static <T> T readValue_IgnoreException ( String JSONString , Class<T> classObject )
	{
		T obj = null;
		// The result is null both for null input and when parsing throws, so callers cannot tell
		// bad JSON apart from missing input.
		if ( JSONString != null )
		{
			try
			{
				obj = getObjectMapperInstance().readValue ( JSONString , classObject );
			} catch ( Exception e ) {}
		}
		return obj;
	}

	public static String writeValueAsString_IgnoreException ( Object object )
	{
		String json = null;
		// A null object or any serialization exception yields null instead of an exception.
		if ( object != null )
		{
			try
			{
				json = getObjectMapperInstance().writeValueAsString ( object );
			} catch ( Exception e ) {}
		}
		return json;
	}
}
