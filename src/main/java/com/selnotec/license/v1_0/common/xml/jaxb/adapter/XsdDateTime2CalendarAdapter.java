package com.selnotec.license.v1_0.common.xml.jaxb.adapter;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Custom adapter to marshal the ISO 8601 xsd:dateTime format.
 * <p/>
 * To use this adapter, the object property must be annotated with
 * <pre>
 *   {@code @}XmlJavaTypeAdapter(XsdDateTime2CalendarAdapter.class)
 *   private Calendar createdApp;
 * </pre>
 *
 */
public class XsdDateTime2CalendarAdapter extends XmlAdapter<String, Calendar>
{
  @Override
  public Calendar unmarshal( String value )
  {
    // Parses xsd:dateTime text; a time-zone offset present in the text is kept on the returned
    // Calendar.
    return DatatypeConverter.parseDateTime( value );
  }

  @Override
  public String marshal( Calendar calendar )
  {
    // Null is returned directly so an unset Calendar is omitted from the output instead of being
    // formatted.
    if ( calendar == null )
    {
      return null;
    }

    return DatatypeConverter.printDateTime( calendar );
  }
}
