/*
 * Exercises JaxbHelper built for the ObjectFactory registry. A license read from text, written
 * back and read again keeps its values. Validation against the packaged License.xsd rejects an
 * incomplete document. deepCopy yields independent copies of domain objects and of a plain
 * root-element class, and getPackageNames joins package names. JUnit creates a fresh test instance
 * for each test method, and so a fresh helper.
 */
package com.selnotec.license.v1_0.common.xml.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnotec.license.v1_0.domain.Feature;
import com.selnotec.license.v1_0.domain.FeatureSet;
import com.selnotec.license.v1_0.domain.FeatureType;
import com.selnotec.license.v1_0.domain.License;
import com.selnotec.license.v1_0.domain.ObjectFactory;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class JaxbHelperTest
{
  private static final String NS = "http://www.selnotec.com/license/v1_0";

  /**
   * Smallest license the tests use: every required element, no expiry date, and no optional
   * licensee or issuer fields.
   */
  private static final String LICENSE =
    "<license xmlns=\"" + NS + "\"><serialNumber>SN-7</serialNumber><issueDate>2026-01-15Z</issueDate>" +
    "<type>PERPETUAL</type><licensee><name>Customer</name></licensee>" +
    "<issuer><name>CN=Test Issuer</name><certificate>PEM</certificate></issuer>" +
    "<products><product><id>editor</id><name>Editor</name></product></products>" +
    "<signature>c2ln</signature></license>";

  /**
   * A root-element class from outside the domain package, used to show deepCopy on a helper built
   * for that class alone.
   */
  @XmlRootElement( name = "note", namespace = NS )
  public static class Note
  {
    public String text;
  }

  private final JaxbHelper helper;

  JaxbHelperTest()
    throws JAXBException
  {
    helper = JaxbHelper.forClasses( ObjectFactory.class );
  }

  @Test
  void marshalAndUnmarshalRoundTrip()
    throws JAXBException
  {
    License license = (License) helper.unmarshal( new StringReader( LICENSE ) );
    assertEquals( "SN-7", license.getSerialNumber() );

    StringWriter writer = new StringWriter();
    // License has no XmlRootElement annotation, so it is wrapped in the license element through
    // ObjectFactory before marshalling.
    helper.marshal( new ObjectFactory().createLicense( license ), writer );
    License again = (License) helper.unmarshal( new StringReader( writer.toString() ) );
    assertEquals( "editor", again.getProducts().getProduct().get( 0 ).getId() );
    assertEquals( "CN=Test Issuer", again.getIssuer().getName() );
    // Compares the instants, since Calendar.equals also compares calendar settings such as the
    // time zone, not only the point in time.
    assertEquals( license.getIssueDate().getTimeInMillis(), again.getIssueDate().getTimeInMillis() );
  }

  @Test
  void unmarshalAgainstASchemaRejectsAnInvalidDocument()
  {
    // Dropping the certificate leaves an issuer element that the test expects the schema to
    // reject.
    String noCertificate = LICENSE.replace( "<certificate>PEM</certificate>", "" );
    StreamSource schema =
      new StreamSource( JaxbHelper.class.getResourceAsStream( "/META-INF/xsd/license/v1_0/License.xsd" ) );

    assertThrows( JAXBException.class, () -> helper.unmarshal( new StringReader( noCertificate ), schema ) );
  }

  @Test
  void deepCopyIsIndependent()
    throws JAXBException
  {
    FeatureSet featureSet = new FeatureSet();
    featureSet.setId( "core" );
    Feature feature = new Feature();
    feature.setId( "users" );
    feature.setType( FeatureType.INTEGER );
    feature.setValue( "25" );
    featureSet.getFeature().add( feature );

    FeatureSet copy = helper.deepCopy( featureSet );
    assertNotSame( feature, copy.getFeature().get( 0 ) );
    assertEquals( "core", copy.getId() );
    assertEquals( FeatureType.INTEGER, copy.getFeature().get( 0 ).getType() );
    // Changing the copy's value and then reading the original's shows that the Feature was copied,
    // not shared.
    copy.getFeature().get( 0 ).setValue( "50" );
    assertEquals( "25", feature.getValue() );

    License license = helper.deepCopy( (License) helper.unmarshal( new StringReader( LICENSE ) ) );
    assertEquals( "SN-7", license.getSerialNumber() );

    Note note = new Note();
    note.text = "kept";
    Note noteCopy = JaxbHelper.forClasses( Note.class ).deepCopy( note );
    assertNotSame( note, noteCopy );
    assertEquals( "kept", noteCopy.text );
  }

  @Test
  void packageNamesAreJoinedOnce()
  {
    // License and Feature share a package, so that name appears once; names are joined by ':' in
    // first-seen order.
    assertEquals( "com.selnotec.license.v1_0.domain:com.selnotec.license.v1_0.common.xml.jaxb",
                  JaxbHelper.getPackageNames( License.class, JaxbHelper.class, Feature.class ) );
    assertTrue( JaxbHelper.getPackageNames().isEmpty() );
  }
}
