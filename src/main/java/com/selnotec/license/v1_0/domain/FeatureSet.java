package com.selnotec.license.v1_0.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.CopyStrategy;
import org.jvnet.jaxb2_commons.lang.CopyTo;
import org.jvnet.jaxb2_commons.lang.JAXBCopyStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;

/**
 * <p>Java class for FeatureSet complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FeatureSet">
 *   &lt;complexContent>
 *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
 *       &lt;sequence>
 *         &lt;element name="feature" type="Feature" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeatureSet", propOrder = {
    "feature"
})
@SuppressWarnings({
    "all"
})
public class FeatureSet implements Cloneable, CopyTo
{

    @XmlElement(required = true)
    protected List<Feature> feature;
    @XmlAttribute(name = "id", required = true)
    protected String id;

    /**
     * Gets the value of the feature property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFeature().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Feature }
     * 
     * 
     */
    public List<Feature> getFeature() {
        // The list is created lazily, so this getter never returns null; it returns the live list,
        // and edits to it change this object.
        if (feature == null) {
            feature = new ArrayList<Feature>();
        }
        return this.feature;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    public FeatureSet withFeature(Feature... values) {
        if (values!= null) {
            for (Feature value: values) {
                getFeature().add(value);
            }
        }
        return this;
    }

    public FeatureSet withFeature(Collection<Feature> values) {
        if (values!= null) {
            // Both withFeature overloads append to the existing list and never replace it; a null
            // argument is ignored.
            getFeature().addAll(values);
        }
        return this;
    }

    public FeatureSet withId(String value) {
        setId(value);
        return this;
    }

    public void setFeature(List<Feature> features) {
        // The given list is stored as is, not copied, so later changes to it show up in this
        // object; null is allowed and is replaced with an empty list on the next getFeature call.
        this.feature = features;
    }

    @Override
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        return copyTo(null, target, JAXBCopyStrategy.INSTANCE);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // With a null target a new FeatureSet is created; a target of another type is returned
        // unchanged with nothing copied.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof FeatureSet) {
            final FeatureSet copy = ((FeatureSet) draftCopy);
            // An empty list is treated like a missing one and copied as null, so a copied set with
            // no features reads back as an empty list only through getFeature.
            if ((this.feature!= null)&&(!this.feature.isEmpty())) {
                List<Feature> sourceFeature;
                sourceFeature = ((this.feature!= null)&&(!this.feature.isEmpty()))?this.getFeature():null;
                @SuppressWarnings("unchecked")
                List<Feature> copyFeature = ((List<Feature> ) strategy.copy(LocatorUtils.property(locator, "feature", sourceFeature), sourceFeature));
                copy.setFeature(copyFeature);
            } else {
                copy.feature = null;
            }
            if (this.id!= null) {
                String sourceId;
                sourceId = this.getId();
                String copyId = ((String) strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId));
                copy.setId(copyId);
            } else {
                copy.id = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new FeatureSet();
    }

}
