package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * Stand-in for the host's help of a configuration area, shown to users with the permission.
 */
public abstract class ConfigHelpProvider
{
    private final String key;

    private final Permission permission;

    protected ConfigHelpProvider( String key, int priority, Permission permission )
    {
        this.key = key;
        this.permission = permission;
    }

    public String getKey()
    {
        return key;
    }

    public Permission getPermission()
    {
        return permission;
    }
}
