/*
 * Exposes push activation in the server configuration and acts on it. The structure hooks place a
 * push category under the communication group, holding one property group with the single
 * activate-push setting. When that category is validated and the setting changes to true, the
 * installation registers with the push service if no api key is stored yet, sending the license
 * key and the application name and version; any other value unregisters. Registration failures are
 * logged and reported as an invalid-value message on the activate setting.
 */
package com.inet.push.structure;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.logging.LogManager;
import com.inet.plugin.ApplicationDescription;
import com.inet.push.server.api.PushService;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

/**
 * Structure provider for push
 */
public class PushStructureProvider extends AbstractStructureProvider
{

    /**
     * Source of the installation's license key sent at registration.
     */
    private static final ConfigValue<String> licenseKeyValue = new ConfigValue<>( ConfigKey.LICENSEKEY );

    private final PushService pushService;

    /**
     * @param pushService the push service to send messages
     */
    public PushStructureProvider( PushService pushService )
    {
        this.pushService = pushService;
    }

    @Override
    public void addGroupsTo( Set<ConfigGroup> groups, boolean advanced, ConfigStructureSettings settings )
    {
        // The communication group is added on every call, whatever the advanced flag and settings.
        groups.add( getCommunicationGroup( settings ) );
    }

    @Override
    public void addCategoriesTo( Set<ConfigCategory> categories, String groupKey, boolean advanced, ConfigStructureSettings settings )
    {
        switch( groupKey )
        {
            case "categorygroup.communication":
                // Only the communication group receives the push category; other group keys add
                // nothing.
                categories.add( new ConfigCategory( 301, "category.push", translate( settings, "category.push" ), "system-push" ) );
                break;
        }
    }

    @Override
    public URL getCategoryIcon( String categoryKey )
    {
        switch( categoryKey )
        {
            case "category.push":
                // Resolved relative to this class's package, this is the same image the plugin
                // declares as its icon; other keys get null.
                return this.getClass().getResource( "push-48.png" );
        }
        return null;
    }

    @Override
    public void addPropertyGroupsTo( Set<ConfigPropertyGroup> configPropertyGroups, String categoryKey, boolean advanced, ConfigStructureSettings settings )
    {
        switch( categoryKey )
        {
            case "category.push":
                configPropertyGroups.add( new ConfigPropertyGroup( 100, "push.group", null ) );
                break;
        }
    }

    @Override
    public void addPropertiesTo( Set<ConfigProperty> configProperties, String propertyGroupKey, boolean advanced, ConfigStructureSettings settings )
    {
        switch( propertyGroupKey )
        {
            case "push.group":
                addTo( configProperties, PushService.KEY_ACTIVATE_PUSH, settings );
                break;
        }
    }

    @Override
    public void validate( String categoryKey, ArrayList<ConfigValidationMsg> messages, ArrayList<ConfigConditionAction> conditions, ConfigStructureSettings settings )
    {
        if( "category.push".equals( categoryKey ) )
        {
            // Only a changed value equal to the string true activates; any other changed value, or
            // none, takes the unregister branch.
            if( "true".equals( settings.getChangedValue( PushService.KEY_ACTIVATE_PUSH.getKey() ) ) )
            {
                try
                {
                    ApplicationDescription ad = getApplicationDescription();
                    String key = pushService.getApiKey();
                    // A key that is already stored is reused, so registration happens only once
                    // until the key is cleared.
                    if( key == null )
                    {
                        String licKey = licenseKeyValue.get();
                        // only the first 767 characters of the license key are sent
                        if( licKey != null && licKey.length() > 767 )
                        {
                            licKey = licKey.substring( 0, 767 );
                        }
                        key = pushService.registerForPushNotifications( licKey, ad.getApplicationName(), ad.getVersion().toString() );
                    }
                    // Covers a registration that returned without a key.
                    if( key == null )
                    {
                        messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid, translate( settings, "CannotActivatePush" ),
                                                               PushService.KEY_ACTIVATE_PUSH ) );
                    }
                }
                catch( IOException e )
                {
                    LogManager.getConfigLogger().error( e );
                    // The error is logged, and the user sees CannotActivatePush on the activate
                    // setting instead of an exception.
                    messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid, translate( settings, "CannotActivatePush" ),
                                                           PushService.KEY_ACTIVATE_PUSH ) );
                }
            }
            else
            {
                try
                {
                    pushService.unregisterForPushNotifications();
                }
                catch( IOException e )
                {
                    // Unregister failures are only logged; validation adds no message for them.
                    LogManager.getConfigLogger().error( e );
                }
            }
        }
    }

    /**
     * Subclasses can override this to supply the application name and version used for
     * registration.
     */
    protected ApplicationDescription getApplicationDescription()
    {
        return ApplicationDescription.get();
    }
}
