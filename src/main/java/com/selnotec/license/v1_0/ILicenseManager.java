package com.selnotec.license.v1_0;

/**
 * Gives access to a verified license key.
 *
 * @param <L> the type of the license document.
 */
public interface ILicenseManager<L>
{
  L getLicense();

  String getPrintableLicenceInfo();

  ILicensedProductFeatures getLicensedFeatures( String productId, ProductVersion productVersion )
    throws LicenseException;
}
