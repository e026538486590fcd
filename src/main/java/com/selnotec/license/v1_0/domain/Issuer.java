package com.selnotec.license.v1_0.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.CopyStrategy;
import org.jvnet.jaxb2_commons.lang.CopyTo;
import org.jvnet.jaxb2_commons.lang.JAXBCopyStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;

/**
 * <p>Java class for Issuer complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Issuer">
 *   &lt;complexContent>
 *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="web" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="certificate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Issuer", propOrder = {
    "name",
    "email",
    "web",
    "certificate"
})
@SuppressWarnings({
    "all"
})
public class Issuer implements Cloneable, CopyTo
{

    @XmlElement(required = true)
    protected String name;
    protected String email;
    protected String web;
    // name and certificate are marked required for the schema, but the setters accept null and
    // nothing here enforces the rule before marshalling.
    @XmlElement(required = true)
    protected String certificate;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the web property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWeb() {
        return web;
    }

    /**
     * Sets the value of the web property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWeb(String value) {
        this.web = value;
    }

    /**
     * Gets the value of the certificate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCertificate() {
        return certificate;
    }

    /**
     * Sets the value of the certificate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCertificate(String value) {
        this.certificate = value;
    }

    public Issuer withName(String value) {
        setName(value);
        return this;
    }

    public Issuer withEmail(String value) {
        setEmail(value);
        return this;
    }

    public Issuer withWeb(String value) {
        setWeb(value);
        return this;
    }

    public Issuer withCertificate(String value) {
        setCertificate(value);
        return this;
    }

    @Override
    public Object clone() {
        // clone goes through copyTo with a fresh instance, so it does not call Object.clone, and
        // the copy follows the JAXB copy strategy.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        return copyTo(null, target, JAXBCopyStrategy.INSTANCE);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // With a null target a new Issuer is created; a target of another type is returned
        // unchanged and untouched.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Issuer) {
            final Issuer copy = ((Issuer) draftCopy);
            // Each of the four fields is copied through the strategy when set and cleared when
            // null, so an existing target keeps no old values; name and certificate are treated
            // the same way as the optional fields here.
            if (this.name!= null) {
                String sourceName;
                sourceName = this.getName();
                String copyName = ((String) strategy.copy(LocatorUtils.property(locator, "name", sourceName), sourceName));
                copy.setName(copyName);
            } else {
                copy.name = null;
            }
            // email and web are optional in the schema, and null here leaves the element out when
            // marshalling.
            if (this.email!= null) {
                String sourceEmail;
                sourceEmail = this.getEmail();
                String copyEmail = ((String) strategy.copy(LocatorUtils.property(locator, "email", sourceEmail), sourceEmail));
                copy.setEmail(copyEmail);
            } else {
                copy.email = null;
            }
            if (this.web!= null) {
                String sourceWeb;
                sourceWeb = this.getWeb();
                String copyWeb = ((String) strategy.copy(LocatorUtils.property(locator, "web", sourceWeb), sourceWeb));
                copy.setWeb(copyWeb);
            } else {
                copy.web = null;
            }
            if (this.certificate!= null) {
                String sourceCertificate;
                sourceCertificate = this.getCertificate();
                String copyCertificate = ((String) strategy.copy(LocatorUtils.property(locator, "certificate", sourceCertificate), sourceCertificate));
                copy.setCertificate(copyCertificate);
            } else {
                copy.certificate = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Issuer();
    }

}
