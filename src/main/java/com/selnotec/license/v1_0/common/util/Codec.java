package com.selnotec.license.v1_0.common.util;

import java.util.Base64;
import java.util.regex.Matcher;

/**
 * Base64 coding of signatures and normalization of line breaks in signed text.
 */
public final class Codec
{
  private Codec()
  {
  }

  public static String encode( byte[] data )
  {
    return Base64.getEncoder().encodeToString( data );
  }

  public static byte[] decode( String text )
  {
    return Base64.getDecoder().decode( text );
  }

  /**
   * Replaces each line break ({@code \r\n}, {@code \r} or {@code \n}) in the text with the
   * replacement.
   */
  public static String normalize( String text, String replacement )
  {
    return text.replaceAll( "\r\n|\r|\n", Matcher.quoteReplacement( replacement ) );
  }
}
