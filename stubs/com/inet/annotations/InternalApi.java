package com.inet.annotations;

/**
 * Stand-in for the host's marker of an API meant for the host's own plugins.
 */
public @interface InternalApi
{
}
