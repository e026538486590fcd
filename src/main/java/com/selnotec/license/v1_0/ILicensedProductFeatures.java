/*
 * Describes what a license grants for one product: its name, edition and version, the ids of its
 * feature sets, each set's features as a map keyed by string, typed getters for single feature
 * values, and checks that declare LicenseException for a feature that does not permit the
 * requested use.
 */
package com.selnotec.license.v1_0;

import com.selnotec.license.v1_0.domain.FeatureType;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * The features that a license grants for one product.
 */
public interface ILicensedProductFeatures
{
  String getProductName();

  String getProductEdition();

  ProductVersion getProductVersion();

  Set<String> getFeatureSetIds();

  /**
   * Values are left untyped; LicenseExample checks for Calendar before formatting one.
   */
  Map<String, ?> getFeatures( String featureSetId );

  FeatureType getFeatureType( String featureSetId, String featureId );

  String getFeatureValueString( String featureSetId, String featureId );

  Boolean getFeatureValueBoolean( String featureSetId, String featureId );

  Integer getFeatureValueInteger( String featureSetId, String featureId );

  Double getFeatureValueDouble( String featureSetId, String featureId );

  Calendar getFeatureValueDate( String featureSetId, String featureId );

  void checkFeatureBoolean( String featureSetId, String featureId, boolean value )
    throws LicenseException;

  void checkFeatureGreaterOrEqualTo( String featureSetId, String featureId, Integer value )
    throws LicenseException;

  void checkFeatureGreaterOrEqualTo( String featureSetId, String featureId, Double value )
    throws LicenseException;
}
