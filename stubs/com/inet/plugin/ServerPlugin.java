package com.inet.plugin;

/**
 * Stand-in for the host's plugin interface.
 */
public interface ServerPlugin
{
    void registerHelp( HelpProviderContainer helpRegistry );

    void reset();

    void restart();

    void init( ServerPluginManager pluginManager );

    void registerExtension( ServerPluginManager pluginManager );
}
