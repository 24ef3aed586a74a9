/*
 * Plugs push notification support into the server. registerExtension builds one PushServiceImpl
 * and registers it twice: as the PushService, and wrapped in a PushStructureProvider as a
 * configuration structure provider, so configuration validation and other callers share one
 * instance. Help is added as a configuration help page, and init, reset and restart do nothing.
 */
package com.inet.push;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.permissions.Permission;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigHelpProvider;
import com.inet.push.server.PushServiceImpl;
import com.inet.push.server.api.PushService;
import com.inet.push.structure.PushStructureProvider;

/**
 * Adds an Api for push notifications
 */
@PluginInfo(id = "push", version = "23.10.422", group = "communication;system", packages = { "com.inet.push.server.api" }, icon = "com/inet/push/structure/push-48.png")
public class InetPushPlugin implements ServerPlugin
{
    @Override
    public void registerHelp( HelpProviderContainer helpRegistry )
    {
        // The anonymous subclass has an empty body, so it behaves exactly like ConfigHelpProvider
        // with this key, number and permission.
        helpRegistry.add( new ConfigHelpProvider( "configuration", 9970, Permission.valueOfExistingOrCreate( "configuration" ) )
        {
        } );
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void restart()
    {
    }

    @Override
    public void init( ServerPluginManager pluginManager )
    {
    }

    @Override
    public void registerExtension( ServerPluginManager pluginManager )
    {
        final PushServiceImpl pushService = new PushServiceImpl();
        pluginManager.register( PushService.class, pushService );
        pluginManager.register( ConfigStructureProvider.class, new PushStructureProvider( pushService ) );
    }
}
