package com.selnotec.license.v1_0;

/**
 * Thrown when a license key cannot be signed, written, read or verified, or when it does not
 * permit the requested use.
 */
public class LicenseException
  extends RuntimeException
{
  public LicenseException( String message )
  {
    super( message );
  }

  public LicenseException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
