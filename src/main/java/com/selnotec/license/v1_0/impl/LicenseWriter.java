/*
 * Writes a License as XML under the 'license' root element in the License namespace, to a file
 * path, a File or a caller-supplied Writer. The File overload delegates to the path overload, and
 * the path overload opens a UTF-8 writer and delegates to the Writer overload.
 */
package com.selnotec.license.v1_0.impl;

import com.selnotec.license.v1_0.LicenseException;
import com.selnotec.license.v1_0.common.util.IoUtils;
import com.selnotec.license.v1_0.common.xml.jaxb.JaxbHelper;
import com.selnotec.license.v1_0.domain.License;
import com.selnotec.license.v1_0.domain.ObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

public class LicenseWriter
{
  /**
   * JAXB gateway used to marshall/unmarshall license XML.
   */
  private JaxbHelper jaxbHelper;


  public LicenseWriter()
  {
    try
    {
      this.jaxbHelper = JaxbHelper.forClasses( ObjectFactory.class );
    }
    catch ( JAXBException e )
    {
      throw new LicenseException( "Error creating JAXB helper.", e );
    }
  }

  public void write( License license, File licenseKeyFile )
  {
    write( license, licenseKeyFile.getPath() );
  }

  /**
   * Opens the file in overwrite mode, so an existing key file is replaced rather than appended to.
   */
  public void write( License license, String licenseKeyFileName )
  {
    Writer fileWriter = null;

    try
    {
      // write UTF-8, as the XML header declares and LicenseManagerImpl reads, whatever the platform's encoding
      fileWriter = new OutputStreamWriter( new FileOutputStream( licenseKeyFileName, false ), "UTF-8" );
      write( license, fileWriter );
    }
    catch ( IOException e )
    {
      throw new LicenseException( "Error writing license file to: " + licenseKeyFileName, e );
    }
    finally
    {
      IoUtils.closeWriter( fileWriter );
    }
  }

  public void write( License license, Writer writer )
  {
    try
    {
      JAXBElement<License> element =
        new JAXBElement<License>( new QName( JaxbHelper.getNamespaceUri( License.class ), "license" ), License.class,
          license );

      jaxbHelper.marshal( element, writer );
    }
    catch ( JAXBException e )
    {
      throw new LicenseException( "Error marshalling license.", e );
    }
    finally
    {
      // Closes the writer passed in, even on failure, so callers cannot keep writing to it
      // afterwards; the path overload then closes the same writer again in its own finally.
      IoUtils.closeWriter( writer );
    }
  }
}
