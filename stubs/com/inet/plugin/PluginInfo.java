package com.inet.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's description of a plugin.
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface PluginInfo
{
    String id();

    String version();

    String group();

    String[] packages();

    String icon();
}
