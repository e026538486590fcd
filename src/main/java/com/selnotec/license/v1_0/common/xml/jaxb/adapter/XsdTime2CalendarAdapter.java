package com.selnotec.license.v1_0.common.xml.jaxb.adapter;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Custom adapter to marshal just the time.
 * <p/>
 * To use this adapter, the object property must be annotated with
 * <pre>
 *   {@code @}XmlJavaTypeAdapter(XsdTime2CalendarAdapter.class)
 *   private Calendar createdApp;
 * </pre>
 *
 */
public class XsdTime2CalendarAdapter extends XmlAdapter<String, Calendar>
{
  @Override
  public Calendar unmarshal( String value )
  {
    // Parses xsd:time text; malformed input throws IllegalArgumentException.
    return DatatypeConverter.parseTime( value );
  }

  @Override
  public String marshal( Calendar calendar )
  {
    // Null is returned directly so an unset time is omitted rather than formatted.
    if ( calendar == null )
    {
      return null;
    }

    return DatatypeConverter.printTime( calendar );
  }
}
