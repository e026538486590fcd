/*
 * Tests the refusal paths of signing and verification. Each case takes the fixture license, breaks
 * one thing, and expects a LicenseException with a particular message. Signing runs the
 * certificate, issuer, date and format checks too, so most cases go through signingFails rather
 * than a signed license. One test also shows that LicenseManagerImpl enforces expiry only when its
 * last constructor argument is true.
 */
package com.selnotec.license.v1_0.impl;

import static com.selnotec.license.v1_0.impl.Fixtures.ISSUER;
import static com.selnotec.license.v1_0.impl.Fixtures.ISSUER_KEYS;
import static com.selnotec.license.v1_0.impl.Fixtures.certificate;
import static com.selnotec.license.v1_0.impl.Fixtures.date;
import static com.selnotec.license.v1_0.impl.Fixtures.keyPair;
import static com.selnotec.license.v1_0.impl.Fixtures.license;
import static com.selnotec.license.v1_0.impl.Fixtures.trusted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.domain.License;
import com.selnotec.license.v1_0.domain.LicenseType;

import java.io.File;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseVerifierTest
{
  @TempDir
  Path dir;

  /**
   * The message is returned so callers can compare it exactly or by suffix when part of it varies.
   */
  private static String signingFails( License license, KeyPair keys, Set<X509Certificate> trusted )
  {
    return assertThrows( LicenseException.class, () -> new LicenseSigner( trusted ).sign( license, keys.getPrivate() ) )
      .getMessage();
  }

  @Test
  void licenseChangedAfterSigningIsRefused()
  {
    License license = new LicenseSigner( trusted( ISSUER ) ).sign( license( ISSUER ), ISSUER_KEYS.getPrivate() );
    // The licensee name is changed after signing, so the signable content no longer matches the
    // signature.
    license.getLicensee().setName( "Someone Else" );

    LicenseException e = assertThrows( LicenseException.class, () -> new LicenseVerifier( trusted( ISSUER ) ).verify( license ) );
    // Only the prefix is fixed, because the rest carries the detail of the failure. The full
    // message is passed as the assertion text so that a failure shows it.
    assertTrue( e.getMessage().startsWith( "License signature is invalid: " ), e.getMessage() );
  }

  @Test
  void issuerCertificateMustBeTrusted()
  {
    KeyPair otherKeys = keyPair();
    // other is self-signed by a fresh key pair. The trusted set below holds only this certificate,
    // not ISSUER.
    X509Certificate other = certificate( "CN=Other", otherKeys.getPublic(), "CN=Other", otherKeys.getPrivate(), -1, 30 );
    assertTrue( signingFails( license( ISSUER ), ISSUER_KEYS, trusted( other ) )
                  .endsWith( "because it is self-signed and not present in the trusted certificate set." ) );

    // a certificate issued by a CA: accepted when the CA is trusted, refused when it is not
    KeyPair caKeys = keyPair();
    X509Certificate ca = certificate( "CN=Test CA", caKeys.getPublic(), "CN=Test CA", caKeys.getPrivate(), -1, 30 );
    KeyPair leafKeys = keyPair();
    // leaf has subject CN=Leaf and is signed with the CA's private key. The license itself is then
    // signed with the leaf's own private key.
    X509Certificate leaf = certificate( "CN=Leaf", leafKeys.getPublic(), "CN=Test CA", caKeys.getPrivate(), -1, 30 );
    // Trusting the CA alone is enough for the leaf to pass.
    new LicenseSigner( trusted( ca ) ).sign( license( leaf ), leafKeys.getPrivate() );
    // When only other is trusted, the refusal names the missing issuer by its DN.
    assertTrue( signingFails( license( leaf ), leafKeys, trusted( other ) )
                  .endsWith( "because its issuer certificate (subject DN=CN=Test CA) is not present in the trusted certificate set." ) );

    // a trusted certificate out of its validity
    X509Certificate expired = certificate( "CN=Test Issuer", ISSUER_KEYS.getPublic(), "CN=Test Issuer",
                                           ISSUER_KEYS.getPrivate(), -10, -1 );
    // A validity window that lies wholly in the past makes a certificate fail even though it is in
    // the trusted set. The message names only the subject DN, not the reason.
    assertEquals( "Error verifying certificate with subject DN: CN=Test Issuer",
                  signingFails( license( expired ), ISSUER_KEYS, trusted( expired ) ) );
  }

  @Test
  void issuerNameMustMatchCertificateSubject()
  {
    License license = license( ISSUER );
    // The issuer name no longer equals the certificate subject DN, which is still CN=Test Issuer.
    license.getIssuer().setName( "CN=Impostor" );

    assertEquals( "Mismatched license issuer certificate subject DN (CN=Test Issuer) and license issuer name (CN=Impostor).",
                  signingFails( license, ISSUER_KEYS, trusted( ISSUER ) ) );
  }

  @Test
  void licenseDatesAreChecked()
    throws Exception
  {
    License future = license( ISSUER );
    Calendar tomorrow = Calendar.getInstance();
    // One day after the current time puts the issue date in the future.
    tomorrow.add( Calendar.DAY_OF_MONTH, 1 );
    future.setIssueDate( tomorrow );
    assertTrue( signingFails( future, ISSUER_KEYS, trusted( ISSUER ) ).endsWith( ") cannot be in the future." ) );

    License perpetual = license( ISSUER );
    // A PERPETUAL license may not have an expiry date at all.
    perpetual.setExpiryDate( date( 2099, 1, 1 ) );
    assertEquals( "Expiration date cannot be specified for PERPETUAL licenses.",
                  signingFails( perpetual, ISSUER_KEYS, trusted( ISSUER ) ) );

    // an expired license is refused while expiry is checked, and loads when it is not
    License expired = license( ISSUER );
    expired.setType( LicenseType.SUBSCRIPTION );
    // A SUBSCRIPTION license with an expiry date in the past is refused, and the message gives the
    // date as year-month-day.
    expired.setExpiryDate( date( 2026, 2, 1 ) );
    assertEquals( "License expired on 2026-02-01", signingFails( expired, ISSUER_KEYS, trusted( ISSUER ) ) );
    File file = dir.resolve( "expired.xml" ).toFile();
    // The same expired license is written to a file so that it can be loaded both ways.
    new LicenseWriter().write( expired, file );
    // With true the load enforces expiry and throws.
    assertThrows( LicenseException.class, () -> new LicenseManagerImpl( file, trusted( ISSUER ), true ) );
    // With false the same file loads and its contents are readable.
    assertEquals( "SN-1", new LicenseManagerImpl( file, trusted( ISSUER ), false ).getLicense().getSerialNumber() );
  }

  @Test
  void licenseBreakingTheSchemaIsRefused()
  {
    License noCertificate = new LicenseSigner( trusted( ISSUER ) ).sign( license( ISSUER ), ISSUER_KEYS.getPrivate() );
    // The certificate is removed after signing, and verify reports the generic format error rather
    // than a signature error.
    noCertificate.getIssuer().setCertificate( null );
    assertEquals( "License uses invalid format.",
                  assertThrows( LicenseException.class,
                                () -> new LicenseVerifier( trusted( ISSUER ) ).verify( noCertificate ) ).getMessage() );

    License noProductId = license( ISSUER );
    // A product without an id breaks the format, and signing reports the same generic message.
    noProductId.getProducts().getProduct().get( 0 ).setId( null );
    assertEquals( "License uses invalid format.", signingFails( noProductId, ISSUER_KEYS, trusted( ISSUER ) ) );
  }
}
