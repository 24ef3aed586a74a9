package com.inet.config.structure.model;

/**
 * Stand-in for the host's group of configuration properties within a category.
 */
public class ConfigPropertyGroup
{
    private final String key;

    public ConfigPropertyGroup( int position, String key, String displayName )
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
