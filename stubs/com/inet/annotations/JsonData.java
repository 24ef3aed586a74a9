package com.inet.annotations;

/**
 * Stand-in for the host's marker of classes that are read from and written to JSON.
 */
public @interface JsonData
{
}
