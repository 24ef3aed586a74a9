package com.inet.config;

/**
 * Stand-in for the host's configuration value: the system property named by the key, else the key's default.
 */
public class ConfigValue<T>
{
    private final ConfigKey key;

    public ConfigValue( ConfigKey key )
    {
        this.key = key;
    }

    @SuppressWarnings( "unchecked" )
    public T get()
    {
        return (T)System.getProperty( key.getKey(), key.getDefault() );
    }
}
