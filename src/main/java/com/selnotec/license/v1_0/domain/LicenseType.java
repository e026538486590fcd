package com.selnotec.license.v1_0.domain;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LicenseType simple type: a PERPETUAL license carries no expiry date, a
 * SUBSCRIPTION license carries one.
 */
@XmlType(name = "LicenseType")
@XmlEnum
public enum LicenseType
{

    PERPETUAL,
    SUBSCRIPTION

}
