package com.selnotec.license.v1_0.common.util;

/**
 * Null-safe comparisons.
 */
public final class Comparisons
{
  private Comparisons()
  {
  }

  public static boolean equal( Object o1, Object o2 )
  {
    return o1 == null ? o2 == null : o1.equals( o2 );
  }

  /**
   * Compares two string arrays element by element; a null element sorts before any string, and a
   * shorter array sorts before a longer one that it begins.
   */
  public static int compare( String[] a1, String[] a2 )
  {
    for ( int i = 0; i < a1.length && i < a2.length; i++ )
    {
      if ( a1[ i ] == null || a2[ i ] == null )
      {
        if ( a1[ i ] != a2[ i ] )
        {
          return a1[ i ] == null ? -1 : 1;
        }
      }
      else
      {
        int result = a1[ i ].compareTo( a2[ i ] );
        if ( result != 0 )
        {
          return result;
        }
      }
    }

    return Integer.compare( a1.length, a2.length );
  }
}
