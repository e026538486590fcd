/*
 * Produces the canonical text that is signed and verified for a license. getSignableContent
 * marshals the License into a SAX handler rather than into text. The handler rebuilds elements
 * from local names, drops the signature element's text, sorts each element's attributes and drops
 * namespace declaration attributes; Codec then normalizes the result. Signing and verification
 * both call it, so any change to this output breaks existing signatures. describeProduct only
 * formats a product id and version for messages.
 */
package com.selnotec.license.v1_0.impl;

import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.ProductVersion;
import com.selnotec.license.v1_0.common.util.Codec;
import com.selnotec.license.v1_0.common.util.Comparisons;
import com.selnotec.license.v1_0.common.xml.jaxb.JaxbHelper;
import com.selnotec.license.v1_0.domain.License;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.ext.Attributes2Impl;
import org.xml.sax.helpers.DefaultHandler;

public final class SignableLicenseXml
{
  /**
   * Matches generated prefixes such as ns2; together with the URI pattern it identifies namespace
   * declaration attributes.
   */
  private static final Pattern NS_PREFIX_PATTERN = Pattern.compile("ns\\d+");

  private static final Pattern HTTP_URI_PATTERN = Pattern.compile("http://\\p{ASCII}+");


  private SignableLicenseXml()
  {
  }

  public static String getSignableContent( License license )
  {
    try
    {
      Marshaller marshaller = JAXBContext.newInstance( license.getClass() ).createMarshaller();
      marshaller.setProperty( Marshaller.JAXB_ENCODING, "UTF-8" );
      // Unformatted output and fragment mode keep indentation whitespace and the XML declaration
      // out of the signed text.
      marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE );
      marshaller.setProperty( Marshaller.JAXB_FRAGMENT, Boolean.TRUE );

      final StringBuilder licenseXml = new StringBuilder();

      marshaller.marshal( new JAXBElement<License>( new QName( JaxbHelper.getNamespaceUri( License.class ),
        "license" ), License.class, license ), new DefaultHandler() {
          private boolean inSignature;

          @Override
          public void startElement( String uri, String localName, String qName, Attributes attributes )
          {
            // Only the signature element's own tags and its direct text are skipped, so the
            // signature value never feeds into what it signs.
            if ( "signature".equals( localName ) )
            {
              inSignature = true;
              return;
            }
            else
            {
              licenseXml.append( '<' ).append( localName );
            }

            attributes = sortAttributes( attributes );

            for ( int i = 0; i < attributes.getLength(); i++ )
            {
              Matcher nsPrefixMatcher = NS_PREFIX_PATTERN.matcher( attributes.getLocalName( i ) );
              Matcher uriMatcher = HTTP_URI_PATTERN.matcher( attributes.getValue( i ) );

              // An attribute is dropped only when its name looks like nsN and its value is an http
              // URI, so ns2 bound to an http URI is removed while ns2="abc" is kept.
              if ( !nsPrefixMatcher.matches() || !uriMatcher.matches() )
              {
                licenseXml.append( ' ' ).append( attributes.getLocalName( i ) ).
                  append( "=\"" ).append( attributes.getValue( i ) ).append( '\"' );
              }
            }

            licenseXml.append( '>' );
          }

          @Override
          public void endElement( String uri, String localName, String qName )
          {
            if ( "signature".equals( localName ) )
            {
              inSignature = false;
            }
            else
            {
              licenseXml.append( "</" ).append( localName ).append( '>' );
            }
          }

          @Override
          public void characters( char[] ch, int start, int length )
          {
            if ( !inSignature )
            {
              licenseXml.append( ch, start, length );
            }
          }
        }
      );

      // normalize the collected license XML content
      return Codec.normalize( licenseXml.toString(), "" );
    }
    catch ( Exception e )
    {
      throw new LicenseException( "Error extracting signable license contents.", e );
    }
  }

  public static String describeProduct( String productId, ProductVersion productVersion )
  {
    StringBuilder s = new StringBuilder();
    s.append( productId );
    if ( productVersion != null )
    {
      s.append( " v" ).append( productVersion );
    }

    return s.toString();
  }

  /**
   * Returns a copy ordered with Comparisons.compare on namespace URI, then local name, so the
   * signed text does not depend on the order in which the marshaller emits attributes.
   */
  private static Attributes sortAttributes( Attributes attributes )
  {
    if ( attributes.getLength() == 0 )
    {
      // nothing to do
      return attributes;
    }

    List<QName> names = new ArrayList<QName>( attributes.getLength() );
    for ( int i = 0; i < attributes.getLength(); i++ )
    {
      names.add( new QName( attributes.getURI( i ), attributes.getLocalName( i ) ) );
    }
    Collections.sort(
      names,
      new Comparator<QName>()
      {
        @Override
        public int compare( QName n1, QName n2 )
        {
          return Comparisons.compare( new String[] { n1.getNamespaceURI(), n1.getLocalPart() },
                                      new String[] { n2.getNamespaceURI(), n2.getLocalPart() } );
        }
      }
    );

    Attributes2Impl sortedAttributes = new Attributes2Impl();
    for ( QName name : names )
    {
      String type = attributes.getType( name.getNamespaceURI(), name.getLocalPart() );
      String value = attributes.getValue( name.getNamespaceURI(), name.getLocalPart() );

      // QName.toString yields {uri}local, or just the local name when there is no namespace; that
      // string is stored as the qualified name.
      sortedAttributes.addAttribute( name.getNamespaceURI(), name.getLocalPart(), name.toString(),
                                     type, value );
    }

    return sortedAttributes;
  }
}
