/*
 * Builds keys, certificates and licenses for the impl tests to use instead of loading files. A
 * single RSA key pair and a self-signed certificate made from it serve as the issuer;
 * certificate() can also make certificates with other validity windows or signers. license()
 * yields a complete unsigned license whose feature values cover every FeatureType as well as
 * malformed text. load() runs that license through LicenseSigner, LicenseWriter and
 * LicenseManagerImpl in memory, trusting only ISSUER.
 */
package com.selnotec.license.v1_0.impl;

import com.selnotec.license.v1_0.domain.Feature;
import com.selnotec.license.v1_0.domain.FeatureSet;
import com.selnotec.license.v1_0.domain.FeatureType;
import com.selnotec.license.v1_0.domain.Issuer;
import com.selnotec.license.v1_0.domain.License;
import com.selnotec.license.v1_0.domain.LicenseType;
import com.selnotec.license.v1_0.domain.Licensee;
import com.selnotec.license.v1_0.domain.Product;
import com.selnotec.license.v1_0.domain.Products;
import com.selnotec.license.v1_0.domain.Version;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Keys, certificates and licenses that the tests make for themselves.
 */
final class Fixtures
{
  static final String ISSUER_DN = "CN=Test Issuer";

  /**
   * Must stay above ISSUER: static fields initialize in textual order, and ISSUER's initializer
   * reads this key pair.
   */
  static final KeyPair ISSUER_KEYS = keyPair();

  /** A self-signed certificate, valid now. */
  static final X509Certificate ISSUER = certificate( ISSUER_DN, ISSUER_KEYS.getPublic(), ISSUER_DN,
                                                     ISSUER_KEYS.getPrivate(), -1, 30 );

  /**
   * Each certificate() call takes the current value as the serial number and then increments it.
   */
  private static long serial = 1;


  private Fixtures()
  {
  }

  /**
   * Wraps the checked exceptions in IllegalStateException so the method can feed a static field
   * initializer.
   */
  static KeyPair keyPair()
  {
    try
    {
      KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA" );
      generator.initialize( 2048 );
      return generator.generateKeyPair();
    }
    catch ( Exception e )
    {
      throw new IllegalStateException( e );
    }
  }

  /** A certificate valid from fromDays to toDays, counted from now. */
  static X509Certificate certificate( String subject, PublicKey key, String issuer, PrivateKey issuerKey,
                                      int fromDays, int toDays )
  {
    try
    {
      // One day in milliseconds. The long literal keeps this product and fromDays * day in long
      // arithmetic, so fromDays -1 gives a start 86,400,000 ms before now.
      long day = 24L * 60 * 60 * 1000;
      long now = System.currentTimeMillis();
      // The certificate is signed by issuerKey with SHA256withRSA; passing the subject's own DN
      // and private key, as ISSUER does, makes it self-signed.
      JcaX509v3CertificateBuilder builder =
        new JcaX509v3CertificateBuilder( new X500Name( issuer ), BigInteger.valueOf( serial++ ),
                                         new Date( now + fromDays * day ), new Date( now + toDays * day ),
                                         new X500Name( subject ), key );
      return new JcaX509CertificateConverter().getCertificate(
        builder.build( new JcaContentSignerBuilder( "SHA256withRSA" ).build( issuerKey ) ) );
    }
    catch ( Exception e )
    {
      throw new IllegalStateException( e );
    }
  }

  static Set<X509Certificate> trusted( X509Certificate... certificates )
  {
    // Copies the arguments into a HashSet, so a repeated certificate counts once.
    return new HashSet<>( Arrays.asList( certificates ) );
  }

  static String pem( X509Certificate certificate )
  {
    try
    {
      // Same PEM layout that LicenseExample writes into the issuer element: base64 lines of 64
      // characters separated by newline, between the header and footer lines.
      return "-----BEGIN CERTIFICATE-----\n" +
        Base64.getMimeEncoder( 64, new byte[] { '\n' } ).encodeToString( certificate.getEncoded() ) +
        "\n-----END CERTIFICATE-----\n";
    }
    catch ( Exception e )
    {
      throw new IllegalStateException( e );
    }
  }

  static Calendar date( int year, int month, int day )
  {
    // Takes a 1-based month and subtracts 1 for GregorianCalendar's 0-based field, so month 1
    // becomes January; the result is midnight in the default time zone.
    return new GregorianCalendar( year, month - 1, day );
  }

  static Feature feature( String id, FeatureType type, String value )
  {
    Feature feature = new Feature();
    feature.setId( id );
    feature.setType( type );
    feature.setValue( value );
    return feature;
  }

  static FeatureSet featureSet( String id, Feature... features )
  {
    FeatureSet featureSet = new FeatureSet();
    featureSet.setId( id );
    featureSet.getFeature().addAll( Arrays.asList( features ) );
    return featureSet;
  }

  static Product product( String id, String name, Integer major, Integer minor, FeatureSet... featureSets )
  {
    Product product = new Product();
    product.setId( id );
    product.setName( name );
    // A null major leaves the product without a version; a non-null major with a null minor gives
    // a version that has no minor.
    if ( major != null )
    {
      Version version = new Version();
      version.setMajor( major );
      version.setMinor( minor );
      product.setVersion( version );
    }
    product.getFeatureSet().addAll( Arrays.asList( featureSets ) );
    return product;
  }

  /** A complete, unsigned PERPETUAL license issued by the given certificate. */
  static License license( X509Certificate issuerCertificate )
  {
    License license = new License();
    license.setSerialNumber( "SN-1" );
    license.setIssueDate( date( 2026, 1, 15 ) );
    license.setType( LicenseType.PERPETUAL );

    Licensee licensee = new Licensee();
    licensee.setName( "Customer" );
    licensee.setEmail( "it@customer.test" );
    licensee.setWeb( "customer.test" );
    license.setLicensee( licensee );

    Issuer issuer = new Issuer();
    issuer.setName( issuerCertificate.getSubjectDN().getName() );
    issuer.setCertificate( pem( issuerCertificate ) );
    license.setIssuer( issuer );

    // The core set holds one feature per FeatureType, the text "unlimited" for an INTEGER and a
    // DOUBLE, and a STRING with a null value. The broken set holds text that does not parse as its
    // declared BOOLEAN or INTEGER type.
    Product editor = product( "editor", "Editor", 2, 1,
      featureSet( "core",
                  feature( "export", FeatureType.BOOLEAN, "true" ),
                  feature( "users", FeatureType.INTEGER, "25" ),
                  feature( "projects", FeatureType.INTEGER, "unlimited" ),
                  feature( "storage", FeatureType.DOUBLE, "12.5" ),
                  feature( "bandwidth", FeatureType.DOUBLE, "unlimited" ),
                  feature( "region", FeatureType.STRING, "eu" ),
                  feature( "support", FeatureType.DATE, "2027-12-31T00:00:00Z" ),
                  feature( "note", FeatureType.STRING, null ) ),
      featureSet( "broken",
                  feature( "flag", FeatureType.BOOLEAN, "yes" ),
                  feature( "seats", FeatureType.INTEGER, "many" ) ) );
    editor.setEdition( "Pro" );

    Products products = new Products();
    products.getProduct().add( editor );
    // Tools has major 3 without a minor and viewer has no version at all; both name their feature
    // set basic.
    products.getProduct().add( product( "tools", "Tools", 3, null,
      featureSet( "basic", feature( "print", FeatureType.BOOLEAN, "false" ) ) ) );
    products.getProduct().add( product( "viewer", "Viewer", null, null,
      featureSet( "basic", feature( "print", FeatureType.BOOLEAN, "false" ) ) ) );
    license.setProducts( products );

    return license;
  }

  /** Signs, writes and loads the license as a caller does. */
  static LicenseManagerImpl load( License license )
  {
    // Signing fills the signature on the license passed in, so the caller's object is changed.
    new LicenseSigner( trusted( ISSUER ) ).sign( license, ISSUER_KEYS.getPrivate() );
    StringWriter writer = new StringWriter();
    new LicenseWriter().write( license, writer );
    // The written text is reloaded from UTF-8 bytes through a stream, so no file is touched.
    return new LicenseManagerImpl( new ByteArrayInputStream( writer.toString().getBytes( StandardCharsets.UTF_8 ) ),
                                   trusted( ISSUER ), true );
  }
}
