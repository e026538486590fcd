/*
 * JAXB binding for a product version: a required major and an optional minor, each an xsd:int in
 * XML and carried as a nullable Integer through XsdInt2IntegerAdapter.
 */
package com.selnotec.license.v1_0.domain;

import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdInt2IntegerAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for Version complex type.
 * 
 * <pre>
 * &lt;complexType name="Version">
 *   &lt;sequence>
 *     &lt;element name="major" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *     &lt;element name="minor" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Version", propOrder = {
    "major",
    "minor"
})
public class Version
{

    // Declared as String on the XML side; the adapter turns int text such as "2" into the Integer
    // 2.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(XsdInt2IntegerAdapter.class)
    @XmlSchemaType(name = "int")
    protected Integer major;
    // An absent minor stays null rather than 0; Fixtures builds the tools product this way, as
    // version 3 with no minor.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(XsdInt2IntegerAdapter.class)
    @XmlSchemaType(name = "int")
    protected Integer minor;

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer value) {
        this.major = value;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer value) {
        this.minor = value;
    }

}
