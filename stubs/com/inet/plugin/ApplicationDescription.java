package com.inet.plugin;

/**
 * Stand-in for the host's description of itself: the example host's name and version.
 */
public class ApplicationDescription
{
    private static final ApplicationDescription INSTANCE = new ApplicationDescription();

    public static ApplicationDescription get()
    {
        return INSTANCE;
    }

    public String getApplicationName()
    {
        return "Example push host";
    }

    public String getVersion()
    {
        return "1.0";
    }
}
