package com.obvetor.kindergarten.common.http.volleyHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvetor.kindergarten.common.util.helper.android.app.ObjectMapperHelper;

/**
 * The Jackson mapper that reads the server's JSON answers and cached JSON into beans. It is the
 * app's one lenient mapper from ObjectMapperHelper, which ignores unknown properties, so a bean
 * only needs the fields it uses. readValue throws IOException (JsonParseException,
 * JsonMappingException) for text it cannot read.
 */
public class JacksonObjectMapper {

	public static ObjectMapper getInstance() {
		return ObjectMapperHelper.getObjectMapperInstance();
	}
}
