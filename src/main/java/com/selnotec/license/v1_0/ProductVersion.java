package com.selnotec.license.v1_0;

/**
 * The version of a product that a caller asks the license for.
 */
public class ProductVersion
{
  private final int major;

  private final int minor;


  public ProductVersion( int major, int minor )
  {
    this.major = major;
    this.minor = minor;
  }

  public int getMajor()
  {
    return major;
  }

  public int getMinor()
  {
    return minor;
  }

  @Override
  public String toString()
  {
    return major + "." + minor;
  }
}
