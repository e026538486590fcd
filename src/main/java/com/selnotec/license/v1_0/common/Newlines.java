/*
 * Holds the platform line separator; the private constructor blocks instantiation.
 */
package com.selnotec.license.v1_0.common;

/**
 * Line separator constants.
 */
public final class Newlines
{
  public static final String NEWLINE = System.lineSeparator();


  private Newlines()
  {
  }
}
