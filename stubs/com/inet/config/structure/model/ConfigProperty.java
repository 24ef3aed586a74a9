package com.inet.config.structure.model;

/**
 * Stand-in for the host's configuration property: its key, translated label and value.
 */
public class ConfigProperty
{
    private final String key;

    private final String label;

    private final String value;

    public ConfigProperty( String key, String label, String value )
    {
        this.key = key;
        this.label = label;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getLabel()
    {
        return label;
    }

    public String getValue()
    {
        return value;
    }
}
