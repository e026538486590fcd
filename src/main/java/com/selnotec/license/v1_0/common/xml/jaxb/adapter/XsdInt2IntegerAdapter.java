package com.selnotec.license.v1_0.common.xml.jaxb.adapter;

import com.selnotec.license.v1_0.common.xml.jaxb.XsdValueConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Custom adapter for an object property of type {@link Integer} that will be converted
 * to XSD int data type on marshalling and vice versa on un-marshalling.
 * <p/>
 * To use this adapter, the object property must be annotated with
 * <pre>
 *   {@code @}XmlJavaTypeAdapter(XsdInt2IntegerAdapter.class)
 *   private Integer createdApp;
 * </pre>
 *
 */
public class XsdInt2IntegerAdapter extends XmlAdapter<String, Integer>
{
  @Override
  public Integer unmarshal( String value )
  {
    // Text outside the int range or not numeric throws NumberFormatException; null stays null.
    return XsdValueConverter.parseInteger( value );
  }

  @Override
  public String marshal( Integer value )
  {
    // A null Integer returns null, so the marshaller writes no value.
    return XsdValueConverter.formatInteger( value );
  }
}
