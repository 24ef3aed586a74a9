package com.inet.config.structure.provider;

import java.util.ResourceBundle;
import java.util.Set;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;

/**
 * Stand-in for the host's base of configuration providers: the shared groups, translation and properties.
 */
public abstract class AbstractStructureProvider implements ConfigStructureProvider
{
    protected ConfigGroup getCommunicationGroup( ConfigStructureSettings settings )
    {
        return new ConfigGroup( "categorygroup.communication" );
    }

    /** The text of key in the LanguageResources of the provider's package. */
    protected String translate( ConfigStructureSettings settings, String key )
    {
        return ResourceBundle.getBundle( getClass().getPackageName() + ".LanguageResources" ).getString( key );
    }

    /** Adds the key's property: its translated label and its changed, else configured, value. */
    protected void addTo( Set<ConfigProperty> properties, ConfigKey key, ConfigStructureSettings settings )
    {
        String value = settings.getChangedValue( key.getKey() );
        if( value == null )
        {
            value = new ConfigValue<String>( key ).get();
        }
        properties.add( new ConfigProperty( key.getKey(), translate( settings, key.getKey() ), value ) );
    }
}
