package com.selnotec.license.v1_0.domain;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry of the license element and, through its type, of every type in this package.
 */
@XmlRegistry
public class ObjectFactory
{

    private final static QName _License_QNAME = new QName("http://www.selnotec.com/license/v1_0", "license");

    @XmlElementDecl(namespace = "http://www.selnotec.com/license/v1_0", name = "license")
    public JAXBElement<License> createLicense(License value) {
        return new JAXBElement<License>(_License_QNAME, License.class, null, value);
    }

}
