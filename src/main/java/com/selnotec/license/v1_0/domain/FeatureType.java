package com.selnotec.license.v1_0.domain;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FeatureType simple type: the form of a feature's value.
 */
@XmlType(name = "FeatureType")
@XmlEnum
public enum FeatureType
{

    BOOLEAN,
    INTEGER,
    DOUBLE,
    STRING,
    DATE

}
