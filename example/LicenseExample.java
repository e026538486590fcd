/*
 * Signs a license document with the private key and certificate from a PKCS12 keystore, writes it
 * out, then reads it back through LicenseManagerImpl to print its summary and the features it
 * grants for one product version. The keystore certificate is embedded as the issuer and is also
 * the only trusted certificate for both signing and loading. A LicenseException raised after the
 * keystore is loaded ends the run with status 1. A wrong argument count ends it with status 2.
 */
import com.selnotec.license.v1_0.ILicensedProductFeatures;
import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.ProductVersion;
import com.selnotec.license.v1_0.common.xml.jaxb.JaxbHelper;
import com.selnotec.license.v1_0.domain.License;
import com.selnotec.license.v1_0.domain.ObjectFactory;
import com.selnotec.license.v1_0.impl.LicenseManagerImpl;
import com.selnotec.license.v1_0.impl.LicenseSigner;
import com.selnotec.license.v1_0.impl.LicenseWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

/**
 * Signs an unsigned license with the key entry of a PKCS12 keystore, writes it, loads it back and
 * prints what it grants for one product.
 * <p/>
 * Arguments: keystore password unsigned-license.xml output.xml product-id major.minor
 */
public class LicenseExample
{
  public static void main( String[] args )
    throws Exception
  {
    if ( args.length != 6 )
    {
      System.err.println( "Arguments: keystore.p12 password unsigned-license.xml output.xml product-id major.minor" );
      System.exit( 2 );
    }

    // read the key and certificate of the keystore's key entry
    char[] password = args[ 1 ].toCharArray();
    KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
    try ( InputStream in = new FileInputStream( args[ 0 ] ) )
    {
      keyStore.load( in, password );
    }
    String alias = null;
    // The loop keeps overwriting alias, so with several key entries the last one in the keystore's
    // enumeration order is used; trusted-certificate entries are skipped.
    for ( String name : Collections.list( keyStore.aliases() ) )
    {
      if ( keyStore.isKeyEntry( name ) )
      {
        alias = name;
      }
    }
    PrivateKey key = (PrivateKey) keyStore.getKey( alias, password );
    X509Certificate certificate = (X509Certificate) keyStore.getCertificate( alias );
    Set<X509Certificate> trusted = Collections.singleton( certificate );

    try
    {
      License license;
      try ( Reader reader = Files.newBufferedReader( Paths.get( args[ 2 ] ), StandardCharsets.UTF_8 ) )
      {
        license = (License) JaxbHelper.forClasses( ObjectFactory.class ).unmarshal( reader );
      }

      // Issuer name and PEM certificate are set before signing, so they are part of the content
      // the signature covers.
      license.getIssuer().setName( certificate.getSubjectDN().getName() );
      // Encodes the DER certificate as base64 in 64-character lines joined by newline, framed by
      // the PEM header and footer lines.
      license.getIssuer().setCertificate( "-----BEGIN CERTIFICATE-----\n" +
        Base64.getMimeEncoder( 64, new byte[] { '\n' } ).encodeToString( certificate.getEncoded() ) +
        "\n-----END CERTIFICATE-----\n" );

      new LicenseSigner( trusted ).sign( license, key );
      File licenseFile = new File( args[ 3 ] );
      new LicenseWriter().write( license, licenseFile );

      LicenseManagerImpl manager = new LicenseManagerImpl( licenseFile, trusted, true );
      System.out.println( manager.getPrintableLicenceInfo() );
      System.out.println();

      // The last argument must read major.minor: "2.1" splits on the escaped dot into {"2", "1"}
      // and gives ProductVersion(2, 1).
      String[] version = args[ 5 ].split( "\\." );
      ILicensedProductFeatures features = manager.getLicensedFeatures( args[ 4 ],
        new ProductVersion( Integer.parseInt( version[ 0 ] ), Integer.parseInt( version[ 1 ] ) ) );
      System.out.println( "Features of " + features.getProductName() + " " + features.getProductVersion() + ":" );
      for ( String featureSetId : features.getFeatureSetIds() )
      {
        System.out.println( "  " + featureSetId + ":" );
        for ( Map.Entry<String, ?> feature : features.getFeatures( featureSetId ).entrySet() )
        {
          Object value = feature.getValue();
          // Calendar values are printed in xsd:dateTime form; any other value is printed through
          // its toString.
          System.out.println( "    " + feature.getKey() + " = " +
            ( value instanceof Calendar ? DatatypeConverter.printDateTime( (Calendar) value ) : value ) );
        }
      }
    }
    catch ( LicenseException e )
    {
      System.err.println( e.getMessage() );
      System.exit( 1 );
    }
  }
}
