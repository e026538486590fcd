/*
 * Tests the license round trip. A fixture license is signed by LicenseSigner against a set of
 * trusted certificates and checked by LicenseVerifier. It is then written by LicenseWriter and
 * read back through LicenseManagerImpl from a file or a stream. Every load here passes true as the
 * last constructor argument, which turns on the expiry check that LicenseVerifierTest switches off
 * with false. The remaining tests use a loaded manager to check the printable summary and the
 * lookup of products by id and version.
 */
package com.selnotec.license.v1_0.impl;

import static com.selnotec.license.v1_0.impl.Fixtures.ISSUER;
import static com.selnotec.license.v1_0.impl.Fixtures.ISSUER_DN;
import static com.selnotec.license.v1_0.impl.Fixtures.ISSUER_KEYS;
import static com.selnotec.license.v1_0.impl.Fixtures.license;
import static com.selnotec.license.v1_0.impl.Fixtures.load;
import static com.selnotec.license.v1_0.impl.Fixtures.trusted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.ProductVersion;
import com.selnotec.license.v1_0.common.Newlines;
import com.selnotec.license.v1_0.domain.License;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseManagerImplTest
{
  @TempDir
  Path dir;

  @Test
  void signedLicenseVerifies()
  {
    // Signing and verification use the same trusted set, so the issuer certificate must pass both
    // checks. sign returns the License that is verified next.
    License license = new LicenseSigner( trusted( ISSUER ) ).sign( license( ISSUER ), ISSUER_KEYS.getPrivate() );

    assertNotNull( license.getSignature() );
    // verify reports failure only by throwing LicenseException, so the test passes when nothing
    // escapes.
    new LicenseVerifier( trusted( ISSUER ) ).verify( license );
  }

  @Test
  void writtenLicenseLoadsFromFileAndStream()
    throws Exception
  {
    // a non-ASCII name must survive a default charset other than UTF-8 (see surefire's argLine)
    License license = license( ISSUER );
    // The name is set before signing, so the signature covers the non-ASCII characters. If writing
    // or reading fell back to the platform charset, the signable content would change and the load
    // would fail.
    license.getLicensee().setName( "Nördlicht Vermessung GmbH" );
    new LicenseSigner( trusted( ISSUER ) ).sign( license, ISSUER_KEYS.getPrivate() );
    File file = dir.resolve( "license.xml" ).toFile();
    new LicenseWriter().write( license, file );

    // The test compares the signable content, the part the signature covers, and the signature
    // itself, rather than the two License objects.
    License fromFile = new LicenseManagerImpl( file, trusted( ISSUER ), true ).getLicense();
    assertEquals( SignableLicenseXml.getSignableContent( license ), SignableLicenseXml.getSignableContent( fromFile ) );
    assertEquals( license.getSignature(), fromFile.getSignature() );

    // a certificate signed with \r\n line breaks, in a file written with raw line breaks, comes back
    // from the XML parser with \n alone
    License crlf = license( ISSUER );
    // Each \n becomes \r\n before signing, so the signature is computed over certificate text with
    // CRLF breaks.
    crlf.getIssuer().setCertificate( crlf.getIssuer().getCertificate().replace( "\n", "\r\n" ) );
    new LicenseSigner( trusted( ISSUER ) ).sign( crlf, ISSUER_KEYS.getPrivate() );
    StringWriter writer = new StringWriter();
    new LicenseWriter().write( crlf, writer );
    // The writer escapes carriage returns as &#13;. Turning them back into raw \r mimics a file
    // with raw CRLF breaks, which the XML parser normalises to \n on reading. The load must still
    // accept the signature made over the \r\n text.
    byte[] bytes = writer.toString().replace( "&#13;", "\r" ).getBytes( StandardCharsets.UTF_8 );
    License fromStream = new LicenseManagerImpl( new ByteArrayInputStream( bytes ), trusted( ISSUER ), true ).getLicense();
    assertEquals( crlf.getSignature(), fromStream.getSignature() );

    // This path in the temporary directory is never created.
    File missing = dir.resolve( "missing.xml" ).toFile();
    LicenseException e = assertThrows( LicenseException.class,
                                       () -> new LicenseManagerImpl( missing, trusted( ISSUER ), true ) );
    // The message embeds the File's string form, the full path.
    assertEquals( "License key file: " + missing + " not found.", e.getMessage() );
  }

  @Test
  void printableLicenceInfoShowsEveryField()
  {
    License license = license( ISSUER );
    // The email is set before loading so that the Issuer line shows it after the DN.
    license.getIssuer().setEmail( "sales@issuer.test" );
    LicenseManagerImpl manager = load( license );

    // The lines are joined with Newlines.NEWLINE, the separator the summary is compared against.
    // Each level indents two more spaces: product, feature set, Features heading, feature. An
    // absent expiry date or version prints as n/a. Values print as their stored text, so
    // "unlimited" appears as written and an empty value leaves nothing after "=". The "broken" set
    // prints even though reading it through getFeatures fails.
    String expected = String.join( Newlines.NEWLINE,
      "Serial Number: SN-1",
      "Issue Date: 2026-01-15",
      "Type: PERPETUAL",
      "Expiry Date: n/a",
      "Licensee: Customer, it@customer.test, customer.test",
      "Issuer: " + ISSUER_DN + ", sales@issuer.test",
      "Licensed Products:",
      "  id=editor, name=Editor, version=2.1",
      "    Feature Set, id=core",
      "      Features:",
      "        export=true",
      "        users=25",
      "        projects=unlimited",
      "        storage=12.5",
      "        bandwidth=unlimited",
      "        region=eu",
      "        support=2027-12-31T00:00:00Z",
      "        note=",
      "    Feature Set, id=broken",
      "      Features:",
      "        flag=yes",
      "        seats=many",
      "  id=tools, name=Tools, version=3",
      "    Feature Set, id=basic",
      "      Features:",
      "        print=false",
      "  id=viewer, name=Viewer, version=n/a",
      "    Feature Set, id=basic",
      "      Features:",
      "        print=false" );
    assertEquals( expected, manager.getPrintableLicenceInfo() );
  }

  @Test
  void licensedFeaturesMatchProductIdAndVersion()
  {
    LicenseManagerImpl manager = load( license( ISSUER ) );

    // major and minor given in the license
    assertEquals( "Editor", manager.getLicensedFeatures( "editor", new ProductVersion( 2, 1 ) ).getProductName() );
    assertThrows( LicenseException.class, () -> manager.getLicensedFeatures( "editor", new ProductVersion( 2, 2 ) ) );
    assertThrows( LicenseException.class, () -> manager.getLicensedFeatures( "editor", new ProductVersion( 3, 1 ) ) );
    // major only: any minor matches
    assertEquals( "Tools", manager.getLicensedFeatures( "tools", new ProductVersion( 3, 7 ) ).getProductName() );
    assertThrows( LicenseException.class, () -> manager.getLicensedFeatures( "tools", new ProductVersion( 4, 0 ) ) );
    // no version in the license: any version matches
    assertEquals( "Viewer", manager.getLicensedFeatures( "viewer", new ProductVersion( 9, 9 ) ).getProductName() );

    LicenseException e = assertThrows( LicenseException.class,
                                       () -> manager.getLicensedFeatures( "unknown", new ProductVersion( 1, 0 ) ) );
    // The version in the message is formatted as major.minor, as in v1.0.
    assertEquals( "Product unknown v1.0 cannot be used with the installed license key.", e.getMessage() );
  }
}
