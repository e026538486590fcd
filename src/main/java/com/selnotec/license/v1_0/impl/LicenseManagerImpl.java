/*
 * Loads a signed license key, verifies it and answers questions about it. Both constructors first
 * build a JAXB helper and keep the trusted certificates, then read the key. The File constructor
 * goes through loadLicense, which opens the file and hands the stream to readLicense. readLicense
 * unmarshals the XML as UTF-8 and passes it to a LicenseVerifier. The verified License is stored
 * once, and later calls read that stored object: the printable summary directly, and the product
 * feature lookup through findProduct.
 */
package com.selnotec.license.v1_0.impl;

import com.selnotec.license.v1_0.ILicenseManager;
import com.selnotec.license.v1_0.ILicensedProductFeatures;
import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.ProductVersion;
import com.selnotec.license.v1_0.common.Newlines;
import com.selnotec.license.v1_0.common.util.Comparisons;
import com.selnotec.license.v1_0.common.util.IoUtils;
import com.selnotec.license.v1_0.common.xml.jaxb.JaxbHelper;
import com.selnotec.license.v1_0.domain.Feature;
import com.selnotec.license.v1_0.domain.FeatureSet;
import com.selnotec.license.v1_0.domain.Issuer;
import com.selnotec.license.v1_0.domain.License;
import com.selnotec.license.v1_0.domain.Licensee;
import com.selnotec.license.v1_0.domain.ObjectFactory;
import com.selnotec.license.v1_0.domain.Product;
import com.selnotec.license.v1_0.domain.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.bind.JAXBException;

public class LicenseManagerImpl
  implements ILicenseManager<License>
{
  /**
   * Pattern used by formatDate for the issue and expiry dates printed in getPrintableLicenceInfo.
   */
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
   * The verified and validated license.
   */
  private License license;


  public LicenseManagerImpl( File licenseKeyFile, Set<X509Certificate> trustedCertificates, boolean checkExpiry )
    throws LicenseException
  {
    try
    {
      // Built before reading because readLicense unmarshals through this helper; a failure here
      // aborts construction with a LicenseException wrapping the JAXBException.
      this.jaxbHelper = JaxbHelper.forClasses( ObjectFactory.class );
    }
    catch ( JAXBException e )
    {
      throw new LicenseException( "Error creating JAXB helper.", e );
    }

    // Must be assigned before loading, since readLicense passes this field to the LicenseVerifier.
    this.trustedCertificates = trustedCertificates;
    // Reading and verification happen inside the constructor, so an instance only exists when the
    // key passed every check; otherwise a LicenseException propagates to the caller.
    this.license = loadLicense( licenseKeyFile, checkExpiry );
  }

  public LicenseManagerImpl( InputStream licenseKeyInputStream, Set<X509Certificate> trustedCertificates,
                             boolean checkExpiry )
    throws LicenseException
  {
    try
    {
      this.jaxbHelper = JaxbHelper.forClasses( ObjectFactory.class );
    }
    catch ( JAXBException e )
    {
      throw new LicenseException( "Error creating JAXB helper.", e );
    }

    this.trustedCertificates = trustedCertificates;
    // Same path as the File constructor without the existence check; the stream is closed by
    // readLicense's finally block through the reader that wraps it.
    this.license = readLicense( licenseKeyInputStream, checkExpiry );
  }

  @Override
  public License getLicense()
  {
    return license;
  }

  @Override
  public String getPrintableLicenceInfo()
  {
    // Builds a multi-line summary: header fields, then licensee and issuer lines whose optional
    // email and web parts are joined by ', ', then each product with its feature sets and features
    // indented by two, four and eight spaces.
    StringBuilder s = new StringBuilder();

    s.append( "Serial Number: " ).append( license.getSerialNumber() ).append( Newlines.NEWLINE );
    s.append( "Issue Date: " ).append( formatDate( license.getIssueDate().getTime() ) ).append( Newlines.NEWLINE );
    s.append( "Type: " ).append( license.getType() ).append( Newlines.NEWLINE );
    // An absent expiry date, which the verifier requires for perpetual licenses, prints as n/a.
    s.append( "Expiry Date: " ).append( license.getExpiryDate() == null ?
      "n/a" : formatDate( license.getExpiryDate().getTime() ) ).append( Newlines.NEWLINE );

    Licensee licensee = license.getLicensee();
    s.append( "Licensee: " ).append( licensee.getName() );
    if ( licensee.getEmail() != null )
    {
      s.append( ", " ).append( licensee.getEmail() );
    }
    if ( licensee.getWeb() != null )
    {
      s.append( ", " ).append( licensee.getWeb() );
    }
    s.append( Newlines.NEWLINE );

    Issuer issuer = license.getIssuer();
    s.append( "Issuer: " ).append( issuer.getName() );
    if ( issuer.getEmail() != null )
    {
      s.append( ", " ).append( issuer.getEmail() );
    }
    if ( issuer.getWeb() != null )
    {
      s.append( ", " ).append( issuer.getWeb() );
    }
    s.append( Newlines.NEWLINE );

    s.append( "Licensed Products:" ).append( Newlines.NEWLINE );
    for ( Iterator<Product> productIterator = license.getProducts().getProduct().iterator(); productIterator.hasNext(); )
    {
      Product product = productIterator.next();
      s.append( "  id=" ).append( product.getId() ).append( ", " ).
        append( "name=" ).append( product.getName() ).append( ", " ).
        append( "version=" ).append( formatVersion( product.getVersion() ) );

      for ( FeatureSet featureSet : product.getFeatureSet() )
      {
        s.append( Newlines.NEWLINE ).append( "    Feature Set, id=" ).append( featureSet.getId() );

        // A feature set without features prints only its id line, with no Features heading.
        if ( featureSet.getFeature() != null && !featureSet.getFeature().isEmpty() )
        {
          s.append( Newlines.NEWLINE ).append( "      Features:" ).append( Newlines.NEWLINE );

          for ( Iterator<Feature> featureIterator = featureSet.getFeature().iterator(); featureIterator.hasNext(); )
          {
            Feature feature = featureIterator.next();

            s.append( "        " );
            s.append( feature.getId() );

            if ( feature.getValue() != null )
            {
              // A feature with id x and value 5 prints as x=5; without a value only the id is
              // printed.
              s.append( '=' ).append( feature.getValue() );
            }

            // Line breaks are added only between entries, so the returned text has no trailing
            // newline.
            if ( featureIterator.hasNext() )
            {
              s.append( Newlines.NEWLINE );
            }
          }
        }
      }

      if ( productIterator.hasNext() )
      {
        s.append( Newlines.NEWLINE );
      }
    }

    return s.toString();
  }

  @Override
  public ILicensedProductFeatures getLicensedFeatures( String productId, ProductVersion productVersion )
  {
    // get the matching product
    Product matchingProduct = findProduct( productId, productVersion );
    if ( matchingProduct == null )
    {
      throw new LicenseException( "Product " + SignableLicenseXml.describeProduct( productId, productVersion ) +
        " cannot be used with the installed license key." );
    }

    // create a product feature set for the matching product
    return new LicensedProductFeatures( matchingProduct, productVersion );
  }

  /**
   * Only an existing regular file is read; a directory or a missing path gives a not-found
   * LicenseException, and an IOException while opening is wrapped with the file name.
   */
  private License loadLicense( File licenseKeyFile, boolean checkExpiry )
    throws LicenseException
  {
    try
    {
      if ( licenseKeyFile.exists() && licenseKeyFile.isFile() )
      {
        // Not closed here: readLicense closes the reader built on this stream.
        InputStream licenseKeyInputStream = new FileInputStream( licenseKeyFile );

        return readLicense( licenseKeyInputStream, checkExpiry );
      }
      else
      {
        throw new LicenseException( "License key file: " + licenseKeyFile + " not found." );
      }
    }
    catch ( IOException e )
    {
      throw new LicenseException( "Error reading license key from file: " + licenseKeyFile, e );
    }
  }

  private License readLicense( InputStream licenseKeyInputStream, boolean checkExpiry )
    throws LicenseException
  {
    // read the license key explicitly as UTF-8 so that the platform's default encoding is never used
    InputStreamReader reader = null;

    try
    {
      reader = new InputStreamReader( licenseKeyInputStream, "UTF-8" );
      // The cast assumes the root unmarshals to a License; verification runs before the object is
      // returned, so an unverified license never leaves this method.
      License license = (License) jaxbHelper.unmarshal( reader );

      LicenseVerifier licenseVerifier = new LicenseVerifier( trustedCertificates );
      // Only the expiry check is switchable; the issue date, license type and issuer-name rules in
      // the verifier apply either way.
      licenseVerifier.setCheckExpiry( checkExpiry );
      licenseVerifier.verify( license );

      return license;
    }
    catch ( JAXBException e )
    {
      throw new LicenseException( "Error unmarshalling license key.", e );
    }
    catch ( IOException e )
    {
      throw new LicenseException( "Error reading license key from input stream: " + licenseKeyInputStream, e );
    }
    finally
    {
      IoUtils.closeReader( reader );
    }
  }

  /**
   * Scans the license products in order and returns the first whose id matches and whose version
   * fits; returns null when none does.
   */
  private Product findProduct( String productId, ProductVersion productVersion )
  {
    for ( Product product : license.getProducts().getProduct() )
    {
      // first, check if product id matches
      if ( productId.equals( product.getId() ) )
      {
        // product ID matched, check if product versions match

        // no product version specified - match!
        if ( product.getVersion() == null || productVersion == null )
        {
          return product;
        }

        Integer majorVersion = product.getVersion().getMajor();
        Integer minorVersion = product.getVersion().getMinor();

        // match as long as major product version matches; minor product version is assumed to match
        // if not specified in the license document
        if ( Comparisons.equal( majorVersion, productVersion.getMajor() ) &&
          ( minorVersion == null ||
            Comparisons.equal( minorVersion, productVersion.getMinor() ) ) )
        {
          return product;
        }
      }
    }

    return null;
  }

  /**
   * Renders major or major.minor, for example 3.1, or n/a when the product carries no version.
   */
  private String formatVersion( Version version )
  {
    if ( version == null )
    {
      return "n/a";
    }

    StringBuilder s = new StringBuilder();
    s.append( version.getMajor() );
    if ( version.getMinor() != null )
    {
      s.append( '.' ).append( version.getMinor() );
    }
    return s.toString();
  }


  /**
   * Returns the default date string representation in format yyyy-MM-dd.
   *
   * @param date the date to get the default string representation for.
   * @return the default date string representation in yyyy-MM-dd format.
   */
  private String formatDate( Date date )
  {
    // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; the
    // default zone makes the printed day follow the machine's local calendar.
    SimpleDateFormat df = new SimpleDateFormat( DATE_FORMAT );
    df.setTimeZone( TimeZone.getDefault() );
    return df.format( date );
  }
}
