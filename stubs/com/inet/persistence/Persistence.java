package com.inet.persistence;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the host's persistence: one file per path below the folder named by the system
 * property "persistence.dir", default "target/persistence". Storing null removes the file.
 */
public class Persistence
{
    private static final Persistence INSTANCE = new Persistence();

    public static Persistence getInstance()
    {
        return INSTANCE;
    }

    public Entry resolve( String path )
    {
        return new Entry( Path.of( System.getProperty( "persistence.dir", "target/persistence" ), path ) );
    }

    public static class Entry
    {
        private final Path file;

        private Entry( Path file )
        {
            this.file = file;
        }

        public String getString()
        {
            try
            {
                return Files.exists( file ) ? Files.readString( file ) : null;
            }
            catch( IOException e )
            {
                throw new UncheckedIOException( e );
            }
        }

        public void setString( String value )
        {
            try
            {
                if( value == null )
                {
                    Files.deleteIfExists( file );
                }
                else
                {
                    Files.createDirectories( file.getParent() );
                    Files.writeString( file, value );
                }
            }
            catch( IOException e )
            {
                throw new UncheckedIOException( e );
            }
        }
    }
}
