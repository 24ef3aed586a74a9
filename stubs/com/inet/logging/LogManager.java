package com.inet.logging;

/**
 * Stand-in for the host's logging: the configuration logger prints errors to standard error.
 */
public class LogManager
{
    private static final Logger CONFIG = new Logger();

    public static Logger getConfigLogger()
    {
        return CONFIG;
    }

    public static class Logger
    {
        public void error( Throwable error )
        {
            System.err.println( error );
        }
    }
}
