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
    // Boolean.valueOf gives true only for "true" in any case; "1", "yes" and any other text
    // quietly become false, not an error.
    return value == null ? null : Boolean.valueOf( value );
  }

  public static String formatBoolean( Boolean value )
  {
    return value == null ? null : value.toString();
  }
}
