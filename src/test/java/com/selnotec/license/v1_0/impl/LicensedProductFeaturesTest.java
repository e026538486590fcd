/*
 * Tests the typed feature queries on the "editor" 2.1 product of the fixture license. These
 * include map access, typed getters and threshold checks, plus the messages for absent features
 * and values of the wrong form. One ILicensedProductFeatures instance is loaded once and shared by
 * every test. The tests only read from it.
 */
package com.selnotec.license.v1_0.impl;

import static com.selnotec.license.v1_0.impl.Fixtures.ISSUER;
import static com.selnotec.license.v1_0.impl.Fixtures.license;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnotec.license.v1_0.ILicensedProductFeatures;
import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.ProductVersion;
import com.selnotec.license.v1_0.domain.FeatureType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class LicensedProductFeaturesTest
{
  /**
   * parseDateTime reads an xsd:dateTime, here midnight UTC. The tests compare millisecond values,
   * so time zone or other Calendar settings do not affect the result.
   */
  private static final Calendar SUPPORT = DatatypeConverter.parseDateTime( "2027-12-31T00:00:00Z" );

  private static ILicensedProductFeatures features;

  @BeforeAll
  static void loadLicense()
  {
    features = Fixtures.load( license( ISSUER ) ).getLicensedFeatures( "editor", new ProductVersion( 2, 1 ) );
  }

  private static String fails( Executable executable )
  {
    return assertThrows( LicenseException.class, executable ).getMessage();
  }

  @Test
  void featureQueriesGiveTypedValues()
  {
    // Set equality ignores the order of the feature set ids.
    assertEquals( new HashSet<>( Arrays.asList( "core", "broken" ) ), features.getFeatureSetIds() );

    Map<String, ?> core = features.getFeatures( "core" );
    // The key order equals the order in the license, so the returned map keeps insertion order.
    assertEquals( Arrays.asList( "export", "users", "projects", "storage", "bandwidth", "region", "support", "note" ),
                  new ArrayList<>( core.keySet() ) );
    // Each value arrives typed: Boolean, Integer, Double or String. "unlimited" maps to
    // Integer.MAX_VALUE for projects and Double.MAX_VALUE for bandwidth. The sublist stops before
    // support, which is compared by milliseconds, and before note.
    assertEquals( Arrays.asList( Boolean.TRUE, 25, Integer.MAX_VALUE, 12.5, Double.MAX_VALUE, "eu" ),
                  new ArrayList<>( core.values() ).subList( 0, 6 ) );
    // The values are wildcard-typed, so the date needs a cast to Calendar.
    assertEquals( SUPPORT.getTimeInMillis(), ( (Calendar) core.get( "support" ) ).getTimeInMillis() );
    assertEquals( FeatureType.DATE, features.getFeatureType( "core", "support" ) );

    assertEquals( "eu", features.getFeatureValueString( "core", "region" ) );
    assertEquals( Boolean.TRUE, features.getFeatureValueBoolean( "core", "export" ) );
    assertEquals( 25, features.getFeatureValueInteger( "core", "users" ) );
    assertEquals( Integer.MAX_VALUE, features.getFeatureValueInteger( "core", "projects" ) );
    assertEquals( 12.5, features.getFeatureValueDouble( "core", "storage" ) );
    assertEquals( Double.MAX_VALUE, features.getFeatureValueDouble( "core", "bandwidth" ) );
    assertEquals( SUPPORT.getTimeInMillis(), features.getFeatureValueDate( "core", "support" ).getTimeInMillis() );

    features.checkFeatureBoolean( "core", "export", true );
    features.checkFeatureGreaterOrEqualTo( "core", "users", 25 );
    // projects is stored as Integer.MAX_VALUE, so it meets any threshold such as 1000000.
    features.checkFeatureGreaterOrEqualTo( "core", "projects", 1000000 );
    features.checkFeatureGreaterOrEqualTo( "core", "storage", 12.5 );
  }

  @Test
  void missingFeaturesAndSets()
  {
    // A typed getter on an absent feature names set > feature, the product and the version.
    assertEquals( "License does not permit use of feature core > absent for product editor v2.1. " +
                    "Feature is not present in the license.",
                  fails( () -> features.getFeatureValueString( "core", "absent" ) ) );
    // getFeatureType uses a different message for the same absent feature.
    assertEquals( "License feature: absent not found in feature set: core",
                  fails( () -> features.getFeatureType( "core", "absent" ) ) );
    // An unknown set gives an empty map, unlike an unknown feature, which throws.
    assertTrue( features.getFeatures( "unknown" ).isEmpty() );
  }

  @Test
  void valuesOfTheWrongFormAreRefused()
  {
    // The text value "eu" is refused by each typed getter. Only the suffix is compared, and the
    // last two suffixes start with a lowercase "license".
    assertTrue( fails( () -> features.getFeatureValueBoolean( "core", "region" ) )
                  .endsWith( "License feature value: eu is expected to be boolean." ) );
    assertTrue( fails( () -> features.getFeatureValueInteger( "core", "region" ) )
                  .endsWith( "License feature value: eu is expected to be number." ) );
    assertTrue( fails( () -> features.getFeatureValueDouble( "core", "region" ) )
                  .endsWith( "license feature value: eu is expected to be number." ) );
    assertTrue( fails( () -> features.getFeatureValueDate( "core", "region" ) )
                  .endsWith( "license feature value: eu is expected to be date." ) );
    // getFeatures fails for the whole "broken" set, because "yes" is not accepted as a boolean
    // value.
    assertEquals( "Unexpected license feature boolean value: yes", fails( () -> features.getFeatures( "broken" ) ) );
  }

  @Test
  void unsatisfiedChecksAreRefused()
  {
    // The check demands an exact boolean match, so the stored true fails a request for false.
    assertTrue( fails( () -> features.checkFeatureBoolean( "core", "export", false ) )
                  .endsWith( "License feature value: true, requested value: false." ) );
    // 25 is below the requested 26, so the check fails and the message gives both values.
    assertTrue( fails( () -> features.checkFeatureGreaterOrEqualTo( "core", "users", 26 ) )
                  .endsWith( "License feature value: 25 must be greater or equal to requested value: 26." ) );
    // The double request prints as 13.0 in the message.
    assertTrue( fails( () -> features.checkFeatureGreaterOrEqualTo( "core", "storage", 13.0 ) )
                  .endsWith( "License feature value: 12.5 must be greater or equal to requested value: 13.0." ) );
  }
}
