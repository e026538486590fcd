package com.selnotec.license.v1_0.impl;

import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.common.util.Codec;
import com.selnotec.license.v1_0.domain.License;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Set;

/**
 * Signs a license XML document with a private key.
 */
public class LicenseSigner
{
  /**
   * Set of certificates that are used to verify the authenticity of the
   * supplied license key.
   */
  private Set<X509Certificate> trustedCertificates;


  public LicenseSigner( Set<X509Certificate> trustedCertificates )
  {
    this.trustedCertificates = trustedCertificates;
  }

  /**
   * Signs the specified license using the specified private key.
   *
   * @param license        the license to sign.
   * @param signingKey      the private key used to sign the license file.
   * @return the signed license.
   * @throws LicenseException when there was an error signing the license.
   */
  public License sign( License license, PrivateKey signingKey )
    throws LicenseException
  {
    byte[] signatureBytes;

    try
    {
      Signature signature = Signature.getInstance( "MD5withRSA" );
      String licenseXml = SignableLicenseXml.getSignableContent( license );

      signature.initSign( signingKey );
      signature.update( licenseXml.getBytes( "UTF-8" ) );
      signatureBytes = signature.sign();
    }
    catch ( UnsupportedEncodingException e )
    {
      throw new LicenseException("Error signing license.", e);
    }
    catch ( GeneralSecurityException e )
    {
      throw new LicenseException( "Error signing license.", e );
    }

    license.setSignature( Codec.encode( signatureBytes ) );

    // verify the newly signed license
    LicenseVerifier licenseVerifier = new LicenseVerifier( trustedCertificates );
    licenseVerifier.verify( license );

    return license;
  }
}
