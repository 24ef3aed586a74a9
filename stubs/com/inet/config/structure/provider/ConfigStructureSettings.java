package com.inet.config.structure.provider;

import java.util.Map;

/**
 * Stand-in for the host's view of a configuration change: the values changed, by key.
 */
public class ConfigStructureSettings
{
    private final Map<String, String> changedValues;

    public ConfigStructureSettings( Map<String, String> changedValues )
    {
        this.changedValues = changedValues;
    }

    public String getChangedValue( String key )
    {
        return changedValues.get( key );
    }
}
