/*
 * Checks that clone() on FeatureSet, Feature and Issuer returns deep copies. Objects built with
 * the fluent with* setters are copied value by value, and the nested feature list and its features
 * become new objects. Changing a copy leaves the original unchanged.
 */
package com.selnotec.license.v1_0.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CloneTest
{
  @Test
  void cloneIsADeepIndependentCopy()
  {
    Feature feature = new Feature().withId( "users" ).withType( FeatureType.INTEGER ).withValue( "25" );
    FeatureSet featureSet = new FeatureSet().withId( "core" ).withFeature( feature );

    FeatureSet copy = (FeatureSet) featureSet.clone();
    Feature copiedFeature = copy.getFeature().get( 0 );
    assertNotSame( feature, copiedFeature );
    assertEquals( "core", copy.getId() );
    assertEquals( "users", copiedFeature.getId() );
    assertEquals( FeatureType.INTEGER, copiedFeature.getType() );
    copiedFeature.setValue( "50" );
    // Clearing the copy's list must not empty the original's list, which is read right after.
    copy.getFeature().clear();
    assertEquals( "25", featureSet.getFeature().get( 0 ).getValue() );

    Feature featureCopy = (Feature) feature.clone();
    featureCopy.setValue( "1" );
    assertEquals( "25", feature.getValue() );
    assertEquals( "users", featureCopy.getId() );

    Issuer issuer = new Issuer().withName( "CN=Test Issuer" ).withWeb( "issuer.test" ).withCertificate( "PEM" );
    Issuer issuerCopy = (Issuer) issuer.clone();
    assertEquals( "CN=Test Issuer", issuerCopy.getName() );
    assertEquals( "issuer.test", issuerCopy.getWeb() );
    assertEquals( "PEM", issuerCopy.getCertificate() );
    // Email was never set on the issuer, so the copy keeps it null.
    assertNull( issuerCopy.getEmail() );
    issuerCopy.setName( "CN=Other" );
    assertEquals( "CN=Test Issuer", issuer.getName() );
  }
}
