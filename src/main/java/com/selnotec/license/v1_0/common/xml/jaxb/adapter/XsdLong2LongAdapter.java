package com.selnotec.license.v1_0.common.xml.jaxb.adapter;

import com.selnotec.license.v1_0.common.xml.jaxb.XsdValueConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Custom adapter for an object property of type {@link Long} that will be converted
 * to XSD long data type on marshalling and vice versa on un-marshalling.
 * <p/>
 * To use this adapter, the object property must be annotated with
 * <pre>
 *   {@code @}XmlJavaTypeAdapter(XsdLong2LongAdapter.class)
 *   private Long createdApp;
 * </pre>
 *
 */
public class XsdLong2LongAdapter extends XmlAdapter<String, Long>
{
  @Override
  public Long unmarshal( String value )
  {
    // Text outside the long range or not numeric throws NumberFormatException; null stays null.
    return XsdValueConverter.parseLong( value );
  }

  @Override
  public String marshal( Long value )
  {
    // A null Long returns null, so the marshaller omits the value.
    return XsdValueConverter.formatLong( value );
  }
}
