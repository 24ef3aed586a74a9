package com.inet.config.structure.model;

/**
 * Stand-in for the host's group of configuration categories.
 */
public class ConfigGroup
{
    private final String key;

    public ConfigGroup( String key )
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
