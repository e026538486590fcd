package com.selnotec.license.v1_0.common.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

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
    return Objects.equals( o1, o2 );
  }

  /**
   * Compares two string arrays element by element; a null element sorts before any string, and a
   * shorter array sorts before a longer one that it begins.
   */
  public static int compare( String[] a1, String[] a2 )
  {
    return Arrays.compare( a1, a2, Comparator.nullsFirst( Comparator.<String>naturalOrder() ) );
  }
}
