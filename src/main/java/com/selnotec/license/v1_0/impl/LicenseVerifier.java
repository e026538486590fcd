/*
 * Checks that a license object is authentic and usable now. verify runs a fixed sequence: schema
 * validation of the marshalled license, then parsing of the issuer certificate embedded in the
 * license. Next it walks that certificate's chain through the trusted set up to a self-signed
 * certificate, checks the signature over the signable XML with the certificate's public key, and
 * finally applies the date and issuer-name rules. Any failing step raises a LicenseException, so a
 * normal return means every check passed. The checkExpiry flag, true by default, must be set
 * before verify is called.
 */
package com.selnotec.license.v1_0.impl;

import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.common.util.Codec;
import com.selnotec.license.v1_0.common.util.IoUtils;
import com.selnotec.license.v1_0.common.xml.jaxb.JaxbHelper;
import com.selnotec.license.v1_0.domain.License;
import com.selnotec.license.v1_0.domain.LicenseType;
import com.selnotec.license.v1_0.domain.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Verifies the authenticity of a license XML document.
 */
public class LicenseVerifier
{
  /**
   * Classpath location of the XSD used by validateSchema; when the resource is absent, every
   * verification fails.
   */
  private static final String SCHEMA_PATH = "/META-INF/xsd/license/v1_0/License.xsd";

  private static final String DATE_FORMAT = "yyyy-MM-dd";

  /**
   * JAXB gateway used to marshall/unmarshall license XML.
   */
  private JaxbHelper jaxbHelper;

  /**
   * Set of certificates that are used to verify the authenticity of the
   * supplied license key.
   */
  private Set<X509Certificate> trustedCertificates;

  /**
   * Indicates if license key expiry date should be checked.
   */
  private boolean checkExpiry = true;


  public LicenseVerifier( Set<X509Certificate> trustedCertificates )
  {
    try
    {
      this.trustedCertificates = trustedCertificates;
      // The constructor throws an unchecked LicenseException when the JAXB context for the domain
      // classes cannot be built.
      this.jaxbHelper = JaxbHelper.forClasses( ObjectFactory.class );
    }
    catch ( JAXBException e )
    {
      throw new LicenseException( "Error creating JAXB helper.", e );
    }
  }

  public boolean isCheckExpiry()
  {
    return checkExpiry;
  }

  public void setCheckExpiry( boolean checkExpiry )
  {
    this.checkExpiry = checkExpiry;
  }

  public void verify( License license )
    throws LicenseException
  {
    try
    {
      // validate the license against the schema
      validateSchema( license );

      // parse the issuer certificate embedded in the license
      String certificateData = license.getIssuer().getCertificate();
      // The embedded certificate string is parsed as X.509 from its UTF-8 bytes, so it must be
      // text that CertificateFactory accepts, such as PEM.
      CertificateFactory certificateFactory = CertificateFactory.getInstance( "X.509" );

      ByteArrayInputStream certificateInputStream = new ByteArrayInputStream( certificateData.getBytes( "UTF-8" ) );
      X509Certificate issuerCertificate =
        (X509Certificate) certificateFactory.generateCertificate( certificateInputStream );

      // close the certificate input stream
      IoUtils.closeInputStream( certificateInputStream );

      // verify the issuer certificate against the set of trusted certificates
      verifyCertificateChain( issuerCertificate );

      // verify signature
      verifySignature( license, issuerCertificate );

      // finally check the license dates
      checkLicenseDates( license, issuerCertificate );
    }
    catch ( LicenseException e )
    {
      // Rethrown unchanged so the specific messages from the checks reach the caller unwrapped;
      // any other exception, such as a certificate parse error, is wrapped with a generic message.
      throw e;
    }
    catch ( Exception e )
    {
      throw new LicenseException( "Error verifying license.", e );
    }
  }

  /**
   * Recursive. Each call checks the certificate's validity period at the current time. It then
   * either stops at a self-signed certificate, or finds the issuer in the trusted set by subject
   * DN, verifies the signature with that issuer's key and continues with the issuer.
   */
  private void verifyCertificateChain( X509Certificate certificate )
    throws LicenseException
  {
    Calendar currentDate = Calendar.getInstance();
    String certificateSubjectDN = certificate.getSubjectDN().getName();
    String certificateIssuerDN = certificate.getIssuerDN().getName();

    try
    {
      // verify certificate start and expiry dates
      certificate.checkValidity( currentDate.getTime() );

      // Equal subject and issuer DN strings are what mark a certificate as self-signed here and
      // end the recursion; when a trusted set is given, such a certificate must be a member of it.
      if ( certificateSubjectDN.equals( certificateIssuerDN ) )
      {
        // a self-signed certificate is only accepted if it is one of the trusted certificates
        if ( trustedCertificates != null && !trustedCertificates.contains( certificate ) )
        {
          throw new LicenseException( "Cannot verify certificate: " + certificate +
            " because it is self-signed and not present in the trusted certificate set." );
        }

        // verify self-signed certificate
        certificate.verify( certificate.getPublicKey() );

        // the entire chain has been verified
        return;
      }
      else
      {
        // find the issuer certificate in existing trusted certificates
        X509Certificate issuerCertificate = null;

        // The first trusted certificate whose subject DN string equals this certificate's issuer
        // DN is taken; later trusted certificates with the same subject are not tried.
        for ( X509Certificate c : trustedCertificates )
        {
          if ( c.getSubjectDN().getName().equals( certificateIssuerDN ) )
          {
            issuerCertificate = c;
            break;
          }
        }

        if ( issuerCertificate == null )
        {
          throw new LicenseException( "Cannot verify certificate: " + certificate +
            " because its issuer certificate (subject DN=" + certificateIssuerDN +
            ") is not present in the trusted certificate set." );
        }

        // verify this certificate against the found issuer certificate
        certificate.verify( issuerCertificate.getPublicKey() );

        // verify next certificate in chain
        verifyCertificateChain( issuerCertificate );
      }
    }
    catch ( GeneralSecurityException e )
    {
      // Covers expired or not-yet-valid certificates and signature failures at any level of the
      // chain, naming the certificate checked at that level.
      throw new LicenseException( "Error verifying certificate with subject DN: " + certificateSubjectDN, e );
    }
  }

  /**
   * Marshals the License object against the bundled XSD instead of parsing text, so an in-memory
   * license such as one just signed is validated the same way as a loaded one.
   */
  private void validateSchema( License license )
    throws LicenseException
  {
    URL xsdResourceUrl = LicenseVerifier.class.getResource( SCHEMA_PATH );

    if ( xsdResourceUrl == null )
    {
      throw new LicenseException( "License schema resource: " + SCHEMA_PATH + " not found." );
    }

    InputStreamReader xsdReader = null;

    try
    {
      xsdReader = new InputStreamReader( xsdResourceUrl.openStream(), "UTF-8" );

      StreamSource source = new StreamSource( xsdReader );

      // Wrapped under the 'license' name in the License namespace so it can be marshalled as a
      // root element; LicenseWriter and SignableLicenseXml use the same QName.
      JAXBElement<License> element =
        new JAXBElement<License>( new QName( JaxbHelper.getNamespaceUri( License.class ), "license" ), License.class,
          license );

      jaxbHelper.validateMarshal( element, source );
    }
    catch ( JAXBException e )
    {
      // A JAXBException at this point is reported as a format problem, while an I/O failure
      // reading the XSD gets its own message.
      throw new LicenseException( "License uses invalid format.", e );
    }
    catch ( IOException e )
    {
      throw new LicenseException( "Error validating license format.", e );
    }
    finally
    {
      IoUtils.closeReader( xsdReader );
    }
  }

  /**
   * Recomputes the signable XML, which leaves out the signature element, and checks the decoded
   * signature against its UTF-8 bytes; algorithm and content must match LicenseSigner for a fresh
   * signature to pass.
   */
  private void verifySignature( License license, Certificate certificate )
    throws LicenseException
  {
    boolean verified;

    // decode the signature
    byte[] signatureBytes = Codec.decode( license.getSignature() );

    try
    {
      Signature signature = Signature.getInstance( "MD5withRSA" );
      String licenseXml = SignableLicenseXml.getSignableContent( license );

      signature.initVerify( certificate.getPublicKey() );
      signature.update( licenseXml.getBytes( "UTF-8" ) );
      verified = signature.verify( signatureBytes );
    }
    catch ( UnsupportedEncodingException e )
    {
      throw new LicenseException("Error verifying license signature.", e);
    }
    catch ( GeneralSecurityException e )
    {
      throw new LicenseException( "Error verifying license signature.", e );
    }

    // A well-formed but wrong signature makes verify return false rather than throw, so it is
    // turned into a LicenseException here.
    if ( !verified )
    {
      throw new LicenseException( "License signature is invalid: " + license.getSignature() );
    }
  }

  /**
   * The issue date may not lie after now, perpetual licenses may carry no expiry date, and the
   * issuer name must equal the certificate subject DN; expiry itself is enforced only when
   * checkExpiry is set.
   */
  private void checkLicenseDates( License license, X509Certificate certificate )
    throws LicenseException
  {
    Calendar currentTime = Calendar.getInstance();
    Calendar licenseIssueDate = license.getIssueDate();
    Calendar licenseExpiryDate = license.getExpiryDate();

    if ( licenseIssueDate.after( currentTime ) )
    {
      throw new LicenseException( "License issue date (" + formatDate( licenseIssueDate.getTime() ) +
          ") cannot be in the future." );
    }

    if ( license.getType() == LicenseType.PERPETUAL && licenseExpiryDate != null )
    {
      throw new LicenseException( "Expiration date cannot be specified for " +
          LicenseType.PERPETUAL.name() + " licenses." );
    }

    if ( checkExpiry && licenseExpiryDate != null )
    {
      // Compares against midnight at the start of today in the default zone. A license whose
      // expiry falls at any time today is still accepted; one ending at any time yesterday or
      // earlier is rejected.
      Calendar currentDate = (Calendar) currentTime.clone();
      currentDate.set( Calendar.HOUR_OF_DAY, 0 );
      currentDate.set( Calendar.MINUTE, 0 );
      currentDate.set( Calendar.SECOND, 0 );
      currentDate.set( Calendar.MILLISECOND, 0 );

      if ( licenseExpiryDate.before( currentDate ) )
      {
        throw new LicenseException( "License expired on " + formatDate( licenseExpiryDate.getTime() ) );
      }
    }

    // check that the certificate subject DN and license issuer name match

    String certificateSubjectDN = certificate.getSubjectDN().getName();
    String licenseIssuerName = license.getIssuer().getName();

    // Plain string equality, so an issuer name that differs from the DN string in spacing or
    // attribute order fails.
    if ( !licenseIssuerName.equals( certificateSubjectDN ) )
    {
      throw new LicenseException( "Mismatched license issuer certificate subject DN (" + certificateSubjectDN +
          ") and license issuer name (" + licenseIssuerName + ")." );
    }
  }

  /**
   * Returns the default date string representation in format yyyy-MM-dd.
   *
   * @param date the date to get the default string representation for.
   * @return the default date string representation in yyyy-MM-dd format.
   */
  private String formatDate( Date date )
  {
    // Created per call because SimpleDateFormat instances are not thread-safe.
    SimpleDateFormat df = new SimpleDateFormat( DATE_FORMAT );
    df.setTimeZone( TimeZone.getDefault() );
    return df.format( date );
  }
}
