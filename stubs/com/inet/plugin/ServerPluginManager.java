package com.inet.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's registry of the extensions that plugins register.
 */
public class ServerPluginManager
{
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public <T> void register( Class<T> type, T extension )
    {
        extensions.put( type, extension );
    }

    public <T> T get( Class<T> type )
    {
        return type.cast( extensions.get( type ) );
    }
}
