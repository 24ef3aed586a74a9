package com.inet.config.structure.model;

/**
 * Stand-in for the host's configuration category.
 */
public class ConfigCategory
{
    private final String key;

    private final String displayName;

    public ConfigCategory( int position, String key, String displayName, String icon )
    {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey()
    {
        return key;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
