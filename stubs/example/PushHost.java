package example;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.push.InetPushPlugin;
import com.inet.push.server.api.PushService;
import com.inet.push.server.api.PushService.DeviceTokenInvalidException;

/**
 * The example host: stands in for the server program that loads the plugin, and runs one command.
 */
public class PushHost
{
    public static void main( String[] args ) throws Exception
    {
        ServerPluginManager pluginManager = new ServerPluginManager();
        InetPushPlugin plugin = new InetPushPlugin();
        plugin.registerHelp( new HelpProviderContainer() );
        plugin.init( pluginManager );
        plugin.registerExtension( pluginManager );
        PushServer.trust();
        ConfigStructureProvider provider = pluginManager.get( ConfigStructureProvider.class );
        PushService pushService = pluginManager.get( PushService.class );
        String command = args.length > 0 ? args[0] : "";
        switch( command )
        {
            case "structure":
                printStructure( provider );
                break;
            case "activate":
            case "deactivate":
                ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
                Map<String, String> changed = Map.of( PushService.KEY_ACTIVATE_PUSH.getKey(), String.valueOf( command.equals( "activate" ) ) );
                provider.validate( "category.push", messages, new ArrayList<>(), new ConfigStructureSettings( changed ) );
                for( ConfigValidationMsg message : messages )
                {
                    System.out.println( message.getKey().getKey() + ": " + message.getMessage() );
                }
                System.out.println( "api key: " + pushService.getApiKey() );
                break;
            case "send":
                send( pushService, args );
                break;
            default:
                System.out.println( "usage: structure | activate | deactivate | send TITLE BODY APPID TOKEN... [name=value...]" );
        }
    }

    private static void printStructure( ConfigStructureProvider provider )
    {
        ConfigStructureSettings settings = new ConfigStructureSettings( Map.of() );
        Set<ConfigGroup> groups = new LinkedHashSet<>();
        provider.addGroupsTo( groups, true, settings );
        for( ConfigGroup group : groups )
        {
            System.out.println( "group " + group.getKey() );
            Set<ConfigCategory> categories = new LinkedHashSet<>();
            provider.addCategoriesTo( categories, group.getKey(), true, settings );
            for( ConfigCategory category : categories )
            {
                String icon = provider.getCategoryIcon( category.getKey() ) != null ? "found" : "missing";
                System.out.println( "  category " + category.getKey() + " \"" + category.getDisplayName() + "\", icon " + icon );
                Set<ConfigPropertyGroup> propertyGroups = new LinkedHashSet<>();
                provider.addPropertyGroupsTo( propertyGroups, category.getKey(), true, settings );
                for( ConfigPropertyGroup propertyGroup : propertyGroups )
                {
                    System.out.println( "    property group " + propertyGroup.getKey() );
                    Set<ConfigProperty> properties = new LinkedHashSet<>();
                    provider.addPropertiesTo( properties, propertyGroup.getKey(), true, settings );
                    for( ConfigProperty property : properties )
                    {
                        System.out.println( "      " + property.getKey() + " \"" + property.getLabel() + "\" = " + property.getValue() );
                    }
                }
            }
        }
    }

    /**
     * Sends title, body and app id to the tokens that follow, with the name=value pairs among them.
     */
    private static void send( PushService pushService, String[] args )
    {
        List<String> tokens = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        for( String arg : List.of( args ).subList( 4, args.length ) )
        {
            String[] pair = arg.split( "=", 2 );
            if( pair.length == 2 )
                params.put( pair[0], pair[1] );
            else
                tokens.add( arg );
        }
        try
        {
            pushService.sendPushNotification( args[1], args[2], args[3], tokens, params );
            System.out.println( "sent" );
        }
        catch( IllegalStateException e )
        {
            System.out.println( "not activated: " + e.getMessage() );
        }
        catch( DeviceTokenInvalidException e )
        {
            System.out.println( "invalid device token: " + e.getDeviceToken() );
        }
        catch( IOException e )
        {
            System.out.println( "push server error: " + e.getMessage() );
        }
    }
}
