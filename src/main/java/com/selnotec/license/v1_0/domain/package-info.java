/**
 * Binds this package's types to the license namespace, with namespace-qualified elements.
 */
@XmlSchema(namespace = "http://www.selnotec.com/license/v1_0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.selnotec.license.v1_0.domain;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
