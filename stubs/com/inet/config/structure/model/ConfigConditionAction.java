package com.inet.config.structure.model;

/**
 * Stand-in for the host's action that a validation asks of the configuration view.
 */
public class ConfigConditionAction
{
}
