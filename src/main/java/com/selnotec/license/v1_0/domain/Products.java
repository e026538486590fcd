package com.selnotec.license.v1_0.domain;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Products complex type.
 * 
 * <pre>
 * &lt;complexType name="Products">
 *   &lt;sequence>
 *     &lt;element name="product" type="Product" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Products", propOrder = {
    "product"
})
public class Products
{

    @XmlElement(required = true)
    protected List<Product> product;

    /**
     * Gets the live list of products, created on first call.
     */
    public List<Product> getProduct() {
        if (product == null) {
            product = new ArrayList<Product>();
        }
        return this.product;
    }

}
