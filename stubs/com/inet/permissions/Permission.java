package com.inet.permissions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's permissions: one per name, made and kept the first time it is asked for.
 */
public class Permission
{
    private static final Map<String, Permission> PERMISSIONS = new ConcurrentHashMap<>();

    public static Permission valueOfExistingOrCreate( String name )
    {
        return PERMISSIONS.computeIfAbsent( name, n -> new Permission() );
    }
}
