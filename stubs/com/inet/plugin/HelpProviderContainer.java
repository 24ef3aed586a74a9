package com.inet.plugin;

import java.util.ArrayList;
import java.util.List;

import com.inet.plugin.help.ConfigHelpProvider;

/**
 * Stand-in for the host's container of help providers; it keeps what it gets.
 */
public class HelpProviderContainer
{
    private final List<ConfigHelpProvider> providers = new ArrayList<>();

    public void add( ConfigHelpProvider provider )
    {
        providers.add( provider );
    }

    public List<ConfigHelpProvider> getProviders()
    {
        return providers;
    }
}
