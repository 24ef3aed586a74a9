package com.inet.config.structure.model;

import com.inet.config.ConfigKey;

/**
 * Stand-in for the host's validation message on a configuration key.
 */
public class ConfigValidationMsg
{
    public enum Type
    {
        Invalid
    }

    private final String message;

    private final ConfigKey key;

    public ConfigValidationMsg( Type type, String message, ConfigKey key )
    {
        this.message = message;
        this.key = key;
    }

    public String getMessage()
    {
        return message;
    }

    public ConfigKey getKey()
    {
        return key;
    }
}
