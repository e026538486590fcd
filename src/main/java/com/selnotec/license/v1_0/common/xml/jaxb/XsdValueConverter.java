package com.selnotec.license.v1_0.common.xml.jaxb;

/**
 * Provides methods for parsing XML Schema simple types to Java types
 * and for formatting Java types to the corresponding String representations
 * according to the XML Schema specification.
 *
 */
public final class XsdValueConverter
{
  // ---------------------------------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------------------------------

  private XsdValueConverter()
  {
    // intentionally empty
  }

  // ---------------------------------------------------------------------------------------------
  // Public methods
  // ---------------------------------------------------------------------------------------------

  public static Integer parseInteger( String value )
  {
    // A null string yields null rather than an exception, so an absent attribute or element stays
    // absent; a non-numeric or out-of-range string throws NumberFormatException.
    return value == null ? null : Integer.valueOf( value );
  }

  public static String formatInteger( Integer value )
  {
    // Null passes through as null so the marshaller omits the value instead of writing an empty
    // string.
    return value == null ? null : value.toString();
  }

  public static Long parseLong( String value )
  {
    return value == null ? null : Long.valueOf( value );
  }

  public static String formatLong( Long value )
  {
    return value == null ? null : value.toString();
  }

  public static Boolean parseBoolean( String value )
  {
    // XML Schema's boolean is "true" or "1", "false" or "0" after trimming whitespace; any other
    // text throws IllegalArgumentException.
    String text = value == null ? null : value.trim();
    if ( text != null && !text.matches( "true|false|1|0" ) )
    {
      throw new IllegalArgumentException( "Invalid XML Schema boolean: " + value );
    }
    return text == null ? null : Boolean.valueOf( "true".equals( text ) || "1".equals( text ) );
  }

  public static String formatBoolean( Boolean value )
  {
    return value == null ? null : value.toString();
  }
}
