package com.inet.lib.json;

import java.util.Map;

import com.google.gson.Gson;

/**
 * Stand-in for the host's JSON library; hands on to Gson.
 */
public class Json
{
    private final Gson gson = new Gson();

    public String toJson( Object value )
    {
        return gson.toJson( value );
    }

    /**
     * Parses json into type and puts the parsed JSON object, as a map, into rawValues under the returned object.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    public <T> T fromJson( String json, Class<T> type, Map rawValues )
    {
        T result = gson.fromJson( json, type );
        rawValues.put( result, gson.fromJson( json, Map.class ) );
        return result;
    }
}
