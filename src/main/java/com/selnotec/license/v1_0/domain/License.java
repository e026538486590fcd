/*
 * JAXB binding for the content of the license element. Fields map by name to child elements, which
 * are written in propOrder sequence. Dates travel as xsd:date text and are converted to Calendar
 * by XsdDate2CalendarAdapter. Every element except expiryDate is required. The signature field
 * holds the value a signer writes after the rest of the document is final.
 */
package com.selnotec.license.v1_0.domain;

import com.selnotec.license.v1_0.common.xml.jaxb.adapter.XsdDate2CalendarAdapter;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for License complex type: the content of the license element.
 * 
 * <pre>
 * &lt;complexType name="License">
 *   &lt;sequence>
 *     &lt;element name="serialNumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="issueDate" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *     &lt;element name="expiryDate" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/>
 *     &lt;element name="type" type="LicenseType"/>
 *     &lt;element name="licensee" type="Licensee"/>
 *     &lt;element name="issuer" type="Issuer"/>
 *     &lt;element name="products" type="Products"/>
 *     &lt;element name="signature" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "License", propOrder = {
    "serialNumber",
    "issueDate",
    "expiryDate",
    "type",
    "licensee",
    "issuer",
    "products",
    "signature"
})
public class License
{

    @XmlElement(required = true)
    protected String serialNumber;
    // Declared as String on the XML side, with the adapter supplying the Calendar; the getter and
    // setter hand out this same Calendar object, so changing it changes the license.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(XsdDate2CalendarAdapter.class)
    @XmlSchemaType(name = "date")
    protected Calendar issueDate;
    // Not required, so it stays null when the element is absent; LicenseType documents that a
    // PERPETUAL license carries none.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(XsdDate2CalendarAdapter.class)
    @XmlSchemaType(name = "date")
    protected Calendar expiryDate;
    @XmlElement(required = true)
    protected LicenseType type;
    @XmlElement(required = true)
    protected Licensee licensee;
    // LicenseExample replaces the name and certificate on this issuer object before signing.
    @XmlElement(required = true)
    protected Issuer issuer;
    // The Products wrapper holds the product list, which Products.getProduct() creates on first
    // call.
    @XmlElement(required = true)
    protected Products products;
    // left out of the signed content, and filled by the signer
    @XmlElement(required = true)
    protected String signature;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    public Calendar getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Calendar value) {
        this.issueDate = value;
    }

    public Calendar getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Calendar value) {
        this.expiryDate = value;
    }

    public LicenseType getType() {
        return type;
    }

    public void setType(LicenseType value) {
        this.type = value;
    }

    public Licensee getLicensee() {
        return licensee;
    }

    public void setLicensee(Licensee value) {
        this.licensee = value;
    }

    public Issuer getIssuer() {
        return issuer;
    }

    public void setIssuer(Issuer value) {
        this.issuer = value;
    }

    public Products getProducts() {
        return products;
    }

    public void setProducts(Products value) {
        this.products = value;
    }

    // Holds whatever text the input carried, or null, until a signer fills it; this element is not
    // part of what gets signed.
    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

}
