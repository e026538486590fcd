/*
 * Checks that each XSD adapter writes back exactly the text it parsed and that marshalling null
 * yields null. Also checks that the int, long and boolean adapters turn null text into null, and
 * that parseBoolean rejects text outside the boolean forms.
 */
package com.selnotec.license.v1_0.common.xml.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdBoolean2BooleanAdapter;
import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdDate2CalendarAdapter;
import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdDateTime2CalendarAdapter;
import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdInt2IntegerAdapter;
import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdLong2LongAdapter;
import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdTime2CalendarAdapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.junit.jupiter.api.Test;

class XsdAdaptersTest
{
  /**
   * Because the round trip compares text, each sample must already be in the form the adapter
   * writes back, such as "-42" or "true".
   */
  private static <V> void roundTrip( XmlAdapter<String, V> adapter, String text )
    throws Exception
  {
    assertEquals( text, adapter.marshal( adapter.unmarshal( text ) ) );
    assertNull( adapter.marshal( null ) );
  }

  @Test
  void valuesRoundTripAndNullPassesThrough()
    throws Exception
  {
    roundTrip( new XsdDate2CalendarAdapter(), "2026-01-15+02:00" );
    roundTrip( new XsdDateTime2CalendarAdapter(), "2026-01-15T10:20:30Z" );
    roundTrip( new XsdTime2CalendarAdapter(), "10:20:30-05:00" );
    roundTrip( new XsdInt2IntegerAdapter(), "-42" );
    // This value exceeds the int range, so it exercises the long adapter beyond what an int could
    // hold.
    roundTrip( new XsdLong2LongAdapter(), "9000000000" );
    roundTrip( new XsdBoolean2BooleanAdapter(), "true" );

    assertNull( new XsdInt2IntegerAdapter().unmarshal( null ) );
    assertNull( new XsdLong2LongAdapter().unmarshal( null ) );
    assertNull( new XsdBoolean2BooleanAdapter().unmarshal( null ) );
    assertThrows( IllegalArgumentException.class, () -> XsdValueConverter.parseBoolean( "yes" ) );
  }
}
