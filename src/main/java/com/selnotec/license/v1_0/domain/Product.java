package com.selnotec.license.v1_0.domain;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Product complex type. A product without a version matches any version.
 * 
 * <pre>
 * &lt;complexType name="Product">
 *   &lt;sequence>
 *     &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="edition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="version" type="Version" minOccurs="0"/>
 *     &lt;element name="featureSet" type="FeatureSet" minOccurs="0" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product", propOrder = {
    "id",
    "name",
    "edition",
    "version",
    "featureSet"
})
public class Product
{

    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String name;
    protected String edition;
    protected Version version;
    protected List<FeatureSet> featureSet;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String value) {
        this.edition = value;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version value) {
        this.version = value;
    }

    /**
     * Gets the live list of feature sets, created on first call.
     */
    public List<FeatureSet> getFeatureSet() {
        if (featureSet == null) {
            featureSet = new ArrayList<FeatureSet>();
        }
        return this.featureSet;
    }

}
