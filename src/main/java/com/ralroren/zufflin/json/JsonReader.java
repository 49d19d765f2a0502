/*
 * Adds nothing to Gson's reader, so the game's JSON code can use this package's type name.
 */
package com.ralroren.zufflin.json;

import java.io.Reader;

/** Reads a JSON stream token by token; Gson's streaming reader does the parsing. */
public class JsonReader extends com.google.gson.stream.JsonReader
{
	public JsonReader(Reader in)
	{
		super(in);
	}
}
