/*
 * Exposes the features that a license grants for one product and version, read from a Product
 * domain object, both as typed values and as pass/fail checks. Lookups go through findFeatureSet
 * and findFeature, which scan feature sets and then features in order and take the first id match;
 * getFeature turns a miss into a LicenseException. The typed getters fetch the raw string through
 * getFeatureValueString and convert it, mapping "unlimited" to the type's maximum for numbers, and
 * the check methods compare that converted value with the caller's requested one. getFeatures
 * converts a whole set at once, following each feature's declared type through parseFeatureValue.
 * The product and version are set in the constructor and nothing in the class reassigns them.
 */
package com.selnotec.license.v1_0.impl;

import com.selnotec.license.v1_0.ILicensedProductFeatures;
import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.ProductVersion;
import com.selnotec.license.v1_0.domain.Feature;
import com.selnotec.license.v1_0.domain.FeatureSet;
import com.selnotec.license.v1_0.domain.FeatureType;
import com.selnotec.license.v1_0.domain.Product;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

/**
 * {@link ILicensedProductFeatures} interface implementation.
 */
class LicensedProductFeatures
  implements ILicensedProductFeatures
{
  /**
   * Holds every feature set and feature this class reads; its id also goes into the product
   * description in most exception messages.
   */
  private Product product;
  /**
   * Never used for lookups; it is only returned by getProductVersion and included in exception
   * messages.
   */
  private ProductVersion productVersion;

  /**
   * Stores the references as given with no null check, so a null product first fails as a
   * NullPointerException on the first lookup.
   */
  protected LicensedProductFeatures( Product product, ProductVersion productVersion )
  {
    this.product = product;
    this.productVersion = productVersion;
  }

  @Override
  public String getProductName()
  {
    return product.getName();
  }

  @Override
  public String getProductEdition()
  {
    return product.getEdition();
  }

  @Override
  public ProductVersion getProductVersion()
  {
    return productVersion;
  }

  @Override
  public Set<String> getFeatureSetIds()
  {
    // A HashSet keeps no order, and sets sharing an id collapse into one entry.
    Set<String> featureSetIds = new HashSet<>();

    for ( FeatureSet featureSet : product.getFeatureSet() )
    {
      featureSetIds.add( featureSet.getId() );
    }

    return featureSetIds;
  }

  @Override
  public Map<String, ?> getFeatures( final String featureSetId )
  {
    // LinkedHashMap keeps features in the order they appear in the set. An unknown set id returns
    // this map empty rather than throwing.
    Map<String, Object> retVal = new LinkedHashMap<>();

    FeatureSet featureSet = findFeatureSet( featureSetId );
    if ( featureSet != null )
    {
      for ( Feature f : featureSet.getFeature() )
      {
        // Conversion follows the feature's declared type, so one malformed value makes the whole
        // call throw instead of skipping that feature.
        Object featureValue = parseFeatureValue( f.getValue(), f.getType() );
        retVal.put( f.getId(), featureValue );
      }
    }

    return retVal;
  }

  @Override
  public FeatureType getFeatureType( final String featureSetId, final String featureId )
  {
    // Unlike the value getters, this path throws its own message without the product description.
    Feature feature = findFeature( featureSetId, featureId );

    if ( feature == null )
    {
      throw new LicenseException( "License feature: " + featureId + " not found in feature set: " + featureSetId );
    }

    return feature.getType();
  }

  @Override
  public String getFeatureValueString( final String featureSetId, final String featureId )
  {
    Feature f = getFeature( featureSetId, featureId );
    // Returns the stored text whatever the declared type; a missing set or feature throws inside
    // getFeature.
    return f.getValue();
  }

  @Override
  public Boolean getFeatureValueBoolean( final String featureSetId, final String featureId )
  {
    // The declared type is ignored here; only the exact lowercase strings "true" and "false" are
    // accepted, so "TRUE" or " true" throws.
    String value = getFeatureValueString( featureSetId, featureId );

    if ( "true".equals( value ) )
    {
      return Boolean.TRUE;
    }
    if ( "false".equals( value ) )
    {
      return Boolean.FALSE;
    }

    throw new LicenseException( String.format( "License does not permit use of feature " +
                                                 "%s > %s for product %s. License feature value: " +
                                                 "%s is expected to be boolean.",
                                               featureSetId,
                                               featureId,
                                               SignableLicenseXml.describeProduct( product.getId(), productVersion ),
                                               value ) );
  }

  @Override
  public Integer getFeatureValueInteger( final String featureSetId, final String featureId )
  {
    String valueString = getFeatureValueString( featureSetId, featureId );

    // Mapping "unlimited" to Integer.MAX_VALUE lets checkFeatureGreaterOrEqualTo pass for any
    // requested integer, e.g. a request of 500 compares MAX_VALUE >= 500.
    if ( "unlimited".equals( valueString ) )
    {
      return Integer.MAX_VALUE;
    }

    try
    {
      // parseInt rejects decimals and values outside int range, so "2.5" or "3000000000" become a
      // LicenseException carrying the NumberFormatException as its cause.
      return Integer.parseInt( valueString );
    }
    catch ( NumberFormatException e )
    {
      throw new LicenseException( String.format( "License does not permit use of feature " +
                                                   "%s > %s for product %s. License feature value: " +
                                                   "%s is expected to be number.",
                                                 featureSetId,
                                                 featureId,
                                                 SignableLicenseXml.describeProduct( product.getId(), productVersion ),
                                                 valueString ), e );
    }
  }

  @Override
  public Double getFeatureValueDouble( final String featureSetId, final String featureId )
  {
    // Same flow as the integer getter, but parsing to a double.
    String valueString = getFeatureValueString( featureSetId, featureId );

    if ( "unlimited".equals( valueString ) )
    {
      return Double.MAX_VALUE;
    }

    try
    {
      // parseDouble also accepts forms such as "NaN" and "Infinity", and it trims surrounding
      // whitespace before parsing.
      return Double.parseDouble( valueString );
    }
    catch ( NumberFormatException e )
    {
      throw new LicenseException( String.format( "License does not permit use of feature " +
                                                   "%s > %s for product %s. license feature value: " +
                                                   "%s is expected to be number.",
                                                 featureSetId,
                                                 featureId,
                                                 SignableLicenseXml.describeProduct( product.getId(), productVersion ),
                                                 valueString ), e );
    }
  }

  @Override
  public Calendar getFeatureValueDate( final String featureSetId, final String featureId )
  {
    String valueString = getFeatureValueString( featureSetId, featureId );

    try
    {
      // Expects the XML Schema dateTime lexical form; text in any other layout raises
      // IllegalArgumentException, which is rethrown with the product description.
      return DatatypeConverter.parseDate( valueString );
    }
    catch ( IllegalArgumentException e )
    {
      throw new LicenseException( String.format( "License does not permit use of feature " +
                                                   "%s > %s for product %s. license feature value: " +
                                                   "%s is expected to be date.",
                                                 featureSetId,
                                                 featureId,
                                                 SignableLicenseXml.describeProduct( product.getId(), productVersion ),
                                                 valueString ), e );
    }
  }

  @Override
  public void checkFeatureBoolean( final String featureSetId, final String featureId, final boolean value )
    throws LicenseException
  {
    // getFeatureValueBoolean returns Boolean.TRUE or Boolean.FALSE or throws, so this value is
    // never null.
    Boolean featureValue = getFeatureValueBoolean( featureSetId, featureId );

    // Comparing Boolean with boolean unboxes it, so this compares values, not references. Example:
    // a license value "false" with a requested true throws.
    if ( featureValue != value )
    {
      throw new LicenseException( String.format( "License does not permit use of feature " +
                                                   "%s > %s for product %s. License feature value: %s, " +
                                                   "requested value: %s.",
                                                 featureSetId,
                                                 featureId,
                                                 SignableLicenseXml.describeProduct( product.getId(), productVersion ),
                                                 featureValue,
                                                 value ) );
    }
  }

  @Override
  public void checkFeatureGreaterOrEqualTo( final String featureSetId, final String featureId, final Integer value )
    throws LicenseException
  {
    // The requested Integer is unboxed for the comparison, so a null request throws
    // NullPointerException. Example: license "10" and request 12 gives 10 < 12 and throws;
    // "unlimited" passes any request.
    Integer featureValue = getFeatureValueInteger( featureSetId, featureId );

    if ( featureValue < value )
    {
      throw new LicenseException( String.format( "License restricts usage of feature %s > %s for product %s. " +
                                                   "License feature value: %s must be greater or equal to requested value: %s.",
                                                 featureSetId,
                                                 featureId,
                                                 SignableLicenseXml.describeProduct( product.getId(), productVersion ),
                                                 featureValue,
                                                 value ) );
    }
  }

  @Override
  public void checkFeatureGreaterOrEqualTo( final String featureSetId, final String featureId, final Double value )
    throws LicenseException
  {
    // "unlimited" yields Double.MAX_VALUE, which passes any finite request but fails a request of
    // positive infinity, since MAX_VALUE >= Infinity is false.
    Double featureValue = getFeatureValueDouble( featureSetId, featureId );

    // negated comparison so that NaN values are rejected as well
    if ( !( featureValue >= value ) )
    {
      throw new LicenseException( String.format( "License restricts usage of feature %s > %s for product %s. " +
                                                   "License feature value: %s must be greater or equal to requested value: %s.",
                                                 featureSetId,
                                                 featureId,
                                                 SignableLicenseXml.describeProduct( product.getId(), productVersion ),
                                                 featureValue,
                                                 value ) );
    }
  }

  /**
   * Returns null rather than throwing; each caller decides whether a missing set is an error.
   */
  private FeatureSet findFeatureSet( final String featureSetId )
  {
    // The scan is linear, and the first set whose id matches wins. Because equals is called on the
    // stored id, a null featureSetId matches nothing.
    for ( FeatureSet featureSet : product.getFeatureSet() )
    {
      if ( featureSet.getId().equals( featureSetId ) )
      {
        return featureSet;
      }
    }

    return null;
  }

  private Feature findFeature( String featureSetId, String featureId )
  {
    // Stays null when either the set or the feature is absent, so callers cannot tell the two
    // cases apart.
    Feature retVal = null;

    FeatureSet featureSet = findFeatureSet( featureSetId );
    if ( featureSet != null )
    {
      for ( Feature feature : featureSet.getFeature() )
      {
        // Here equals is called on the requested id, so a null featureId throws
        // NullPointerException, while a stored feature with a null id is just skipped.
        if ( featureId.equals( feature.getId() ) )
        {
          retVal = feature;
          break;
        }
      }
    }

    return retVal;
  }

  private Feature getFeature( String featureSetId, String featureId )
  {
    Feature f = findFeature( featureSetId, featureId );

    if ( f == null )
    {
      // A missing set and a missing feature both end here with the same message.
      throw new LicenseException( String.format( "License does not permit use of feature " +
                                                   "%s > %s for product %s. Feature is not present in the license.",
                                                 featureSetId,
                                                 featureId,
                                                 SignableLicenseXml.describeProduct( product.getId(), productVersion ) ) );
    }

    return f;
  }

  /**
   * Used only by getFeatures; its messages name the value but not the set, feature or product.
   */
  private Object parseFeatureValue( final String value, final FeatureType type )
  {
    // Switching on a null type throws NullPointerException before any case runs.
    switch ( type )
    {
      case BOOLEAN:
      {
        // Same strict lowercase matching as getFeatureValueBoolean, so both paths agree on what
        // counts as a boolean.
        if ( "true".equals( value ) )
        {
          return Boolean.TRUE;
        }
        if ( "false".equals( value ) )
        {
          return Boolean.FALSE;
        }

        throw new LicenseException( "Unexpected license feature boolean value: " + value );
      }

      case DOUBLE:
      {
        if ( "unlimited".equals( value ) )
        {
          // Mirrors getFeatureValueDouble, so getFeatures and the typed getter return equal values
          // for the same text.
          return Double.MAX_VALUE;
        }

        try
        {
          return Double.parseDouble( value );
        }
        catch ( NumberFormatException e )
        {
          throw new LicenseException( "Unexpected license feature double value: " + value, e );
        }
      }

      case INTEGER:
      {
        if ( "unlimited".equals( value ) )
        {
          // Mirrors getFeatureValueInteger's "unlimited" mapping to Integer.MAX_VALUE.
          return Integer.MAX_VALUE;
        }

        try
        {
          return Integer.parseInt( value );
        }
        catch ( NumberFormatException e )
        {
          throw new LicenseException( "Unexpected license feature integer value: " + value, e );
        }
      }

      case STRING:
      {
        // String values pass through unchanged, including null.
        return value;
      }

      case DATE:
      {
        try
        {
          // Produces the same Calendar that getFeatureValueDate would return for this text.
          return DatatypeConverter.parseDate( value );
        }
        catch ( IllegalArgumentException e )
        {
          throw new LicenseException( "Invalid feature value: " + value + " of type: " + type );
        }
      }
    }

    // Each case above returns or throws, so only a FeatureType constant without a case reaches
    // this line.
    throw new LicenseException( "Unrecognized feature type: " + type );
  }
}
