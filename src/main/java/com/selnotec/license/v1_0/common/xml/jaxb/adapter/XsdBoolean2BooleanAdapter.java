package com.selnotec.license.v1_0.common.xml.jaxb.adapter;

import com.selnotec.license.v1_0.common.xml.jaxb.XsdValueConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Custom adapter for an object property of type {@link Boolean} that will be converted
 * to XSD boolean data type on marshalling and vice versa on un-marshalling.
 * <p/>
 * To use this adapter, the object property must be annotated with
 * <pre>
 *   {@code @}XmlJavaTypeAdapter(XsdBoolean2BooleanAdapter.class)
 *   private Boolean createdApp;
 * </pre>
 *
 */
public class XsdBoolean2BooleanAdapter extends XmlAdapter<String, Boolean>
{
  @Override
  public Boolean unmarshal( String value )
  {
    // "true" or "1" maps to true, "false" or "0" to false, other text throws; a null value stays null.
    return XsdValueConverter.parseBoolean( value );
  }

  @Override
  public String marshal( Boolean value )
  {
    // A null Boolean is written as null, so the value is left out.
    return XsdValueConverter.formatBoolean( value );
  }
}
