package com.inet.config;

/**
 * Stand-in for the host's key of a configuration value.
 */
public class ConfigKey
{
    public static final ConfigKey LICENSEKEY = new ConfigKey( "licensekey", null, String.class );

    private final String key;

    private final String defaultValue;

    public ConfigKey( String key, String defaultValue, Class<?> type )
    {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey()
    {
        return key;
    }

    String getDefault()
    {
        return defaultValue;
    }
}
