package com.selnotec.license.v1_0.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Quiet closing of streams; each method accepts null.
 */
public final class IoUtils
{
  private IoUtils()
  {
  }

  public static void closeReader( Reader reader )
  {
    close( reader );
  }

  public static void closeWriter( Writer writer )
  {
    close( writer );
  }

  public static void closeInputStream( InputStream inputStream )
  {
    close( inputStream );
  }

  private static void close( Closeable closeable )
  {
    if ( closeable != null )
    {
      try
      {
        closeable.close();
      }
      catch ( IOException e )
      {
        // closing quietly: nothing is left to do with a stream that fails to close
      }
    }
  }
}
