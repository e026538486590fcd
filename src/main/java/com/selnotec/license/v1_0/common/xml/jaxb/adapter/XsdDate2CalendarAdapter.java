package com.selnotec.license.v1_0.common.xml.jaxb.adapter;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Custom adapter to marshal the date.
 * <p/>
 * To use this adapter, the object property must be annotated with
 * <pre>
 *   {@code @}XmlJavaTypeAdapter(XsdDate2CalendarAdapter.class)
 *   private Calendar createdApp;
 * </pre>
 *
 */
public class XsdDate2CalendarAdapter extends XmlAdapter<String, Calendar>
{
  @Override
  public Calendar unmarshal( String value )
  {
    // Parses the lexical xsd:date form into a Calendar; malformed text throws
    // IllegalArgumentException.
    return DatatypeConverter.parseDate( value );
  }

  @Override
  public String marshal( Calendar calendar )
  {
    // Null is returned directly so a missing date is omitted rather than passed to printDate.
    if ( calendar == null )
    {
      return null;
    }

    return DatatypeConverter.printDate( calendar );
  }
}
