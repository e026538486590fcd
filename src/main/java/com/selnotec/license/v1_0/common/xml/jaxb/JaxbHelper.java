/*
 * Wraps one JAXBContext, built once at construction from a package path or a class list, and
 * creates a fresh Unmarshaller or Marshaller from it for every call. Unmarshalling reads from a
 * Reader through a namespace-aware SAX reader that has external entities turned off. It can
 * validate against a schema and unwraps any JAXBElement result. Marshalling writes indented XML to
 * a Writer or a String, while validateMarshal marshals into an empty SAX handler only to run
 * schema checks. deepCopy copies an object graph by feeding it through a JAXBSource back into an
 * unmarshaller, using toElement and getElementName to give non-root objects an element name.
 */
package com.selnotec.license.v1_0.common.xml.jaxb;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.util.JAXBSource;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Wrapper for JAXB's marshalling and unmarshalling functionality.
 *
 */
public final class JaxbHelper
{
  // ---------------------------------------------------------------------------------------------
  // Private members
  // ---------------------------------------------------------------------------------------------

  private JAXBContext context;

  // ---------------------------------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------------------------------

  private JaxbHelper( String contextPath )
    throws JAXBException
  {
    // The context path may name several packages separated by colons, which is the format
    // getPackageNames builds.
    context = JAXBContext.newInstance( contextPath );
  }

  private JaxbHelper( Class<?>... classes )
    throws JAXBException
  {
    context = JAXBContext.newInstance( classes );
  }

  // ---------------------------------------------------------------------------------------------
  // Public methods
  // ---------------------------------------------------------------------------------------------

  public static JaxbHelper forContextPath( String packageName )
    throws JAXBException
  {
    return new JaxbHelper( packageName );
  }

  public static JaxbHelper forClassList( List<Class<?>> classes )
    throws JAXBException
  {
    // toArray fills this pre-sized array and returns it, and the resulting Class[] is passed to
    // the varargs constructor.
    Class[] classArr = new Class[ classes.size() ];
    classArr = classes.toArray( classArr );

    return new JaxbHelper( classArr );
  }

  public static JaxbHelper forClasses( Class<?>... classes )
    throws JAXBException
  {
    return new JaxbHelper( classes );
  }

  /**
   * Joins the distinct packages of the given classes with colons, in first-seen order. For classes
   * a.X, a.Y and b.Z the result is "a:b": the set skips the repeated package "a", and the length
   * check puts colons only between names. No classes gives "".
   */
  public static String getPackageNames( Class<?>... classes )
  {
    Set<String> packages = new HashSet<>();
    StringBuilder buf = new StringBuilder();

    for ( Class<?> cls : classes )
    {
      String pkgName = cls.getPackage().getName();
      if ( !packages.contains( pkgName ) )
      {
        if ( buf.length() != 0 )
        {
          buf.append( ':' );
        }
        buf.append( pkgName );
        packages.add( pkgName );
      }
    }
    return buf.toString();
  }

  public static String getNamespaceUri( Class<?> type )
    throws JAXBException
  {
    // Loads the package-info class of the type's package by name and reads the namespace from its
    // @XmlSchema annotation. A missing class is rethrown as a JAXBException naming both the class
    // and the type.
    String jaxb2PkgInfoClassName = type.getPackage().getName() + ".package-info";
    try
    {
      Class<?> pkgInfoCls = Class.forName( jaxb2PkgInfoClassName );

      XmlSchema pkgInfoAnnot = pkgInfoCls.getAnnotation( XmlSchema.class );

      return pkgInfoAnnot.namespace();
    }
    catch ( ClassNotFoundException e )
    {
      throw new JAXBException( "JAXB2 package-info class: " + jaxb2PkgInfoClassName + " not found. Unable to extract namespace URI for type: " + type.getName(), e );
    }
  }

  public Object unmarshal( Reader reader )
    throws JAXBException
  {
    return unmarshal( reader, null, null );
  }

  public Object unmarshal( Reader reader, Class<?> declaredType )
    throws JAXBException
  {
    return unmarshal( reader, declaredType, null );
  }

  public Object unmarshal( Reader reader, Source schemaSource )
    throws JAXBException
  {
    return unmarshal( reader, null, schemaSource );
  }

  /**
   * A null declaredType lets the root element choose the bound class, and a null schemaSource
   * skips validation.
   */
  public Object unmarshal( Reader reader, Class<?> declaredType, Source schemaSource )
    throws JAXBException
  {
    Unmarshaller unm = context.createUnmarshaller();

    // The schema is set on the unmarshaller before parsing, so validation happens during unmarshal
    // itself.
    if ( schemaSource != null )
    {
      // turn on Schema Validation on the un-marshalling process
      SchemaFactory sf = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI );

      try
      {
        unm.setSchema( sf.newSchema( schemaSource ) );
      }
      catch ( SAXException e )
      {
        throw new JAXBException( "Error creating schema.", e );
      }
    }

    Object result;

    // parse without resolving external entities
    Source xmlSource;
    try
    {
      SAXParserFactory spf = SAXParserFactory.newInstance();
      // Namespace awareness lets JAXB match elements by qualified name. The two features stop the
      // parser from loading external general and parameter entities.
      spf.setNamespaceAware( true );
      spf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      spf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      xmlSource = new SAXSource( spf.newSAXParser().getXMLReader(), new InputSource( reader ) );
    }
    catch ( ParserConfigurationException | SAXException e )
    {
      throw new JAXBException( "Error creating XML reader.", e );
    }

    // With a declared type, JAXB binds the root to that class whatever its element name, and the
    // result comes back as a JAXBElement.
    if ( declaredType != null )
    {
      result = unm.unmarshal( xmlSource, declaredType );
    }
    else
    {
      result = unm.unmarshal( xmlSource );
    }

    // Unwrapping here means callers receive the bound object on both paths, never the JAXBElement
    // wrapper.
    if ( result instanceof JAXBElement )
    {
      result = ((JAXBElement) result).getValue();
    }

    return result;
  }

  public void marshal( Object objGraph, Writer writer )
    throws JAXBException
  {
    marshal( objGraph, writer, false );
  }

  /**
   * With fragment set, the marshaller writes no document start, so no XML declaration is output.
   */
  public void marshal( Object objGraph, Writer writer, boolean fragment )
    throws JAXBException
  {
    Marshaller marshaller = context.createMarshaller();
    marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
    if ( fragment )
    {
      marshaller.setProperty( Marshaller.JAXB_FRAGMENT, true );
    }

    marshaller.marshal( objGraph, writer );
  }

  /**
   * Overload resolution picks these JAXBElement overloads when the static type is JAXBElement; the
   * body matches the Object version.
   */
  public void marshal( JAXBElement<?> objGraph, Writer writer )
    throws JAXBException
  {
    marshal( objGraph, writer, false );
  }

  public void marshal( JAXBElement<?> objGraph, Writer writer, boolean fragment )
    throws JAXBException
  {
    Marshaller marshaller = context.createMarshaller();
    marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
    if ( fragment )
    {
      marshaller.setProperty( Marshaller.JAXB_FRAGMENT, true );
    }

    marshaller.marshal( objGraph, writer );
  }


  public String marshalToString( Object objGraph )
    throws JAXBException
  {
    return marshalToString( objGraph, false );
  }

  /**
   * The writer is closed in finally, so it is closed even when marshal throws. The IOException
   * that close declares is rethrown unchecked.
   */
  public String marshalToString( Object objGraph, boolean fragment )
    throws JAXBException
  {
    StringWriter sw = new StringWriter();

    try
    {
      marshal( objGraph, sw, fragment );
      return sw.toString();
    }
    finally
    {
      try
      {
        sw.close();
      }
      catch ( IOException e )
      {
        throw new RuntimeException( "Error closing string writer: " + sw );
      }
    }
  }

  /**
   * Formatting is off because the output is thrown away: DefaultHandler ignores every SAX event,
   * so only marshalling or schema errors reach the caller. With a null schema this only checks
   * that the graph can be marshalled.
   */
  public void validateMarshal( Object objectGraph, Source schemaSource )
    throws JAXBException
  {
    Marshaller marshaller = context.createMarshaller();
    marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE );

    if ( schemaSource != null )
    {
      // turn on Schema Validation on the marshalling process
      SchemaFactory sf = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI );

      try
      {
        marshaller.setSchema( sf.newSchema( schemaSource ) );
      }
      catch ( SAXException e )
      {
        throw new JAXBException( "Error creating schema.", e );
      }
    }

    DefaultHandler sh = new DefaultHandler();
    marshaller.marshal( objectGraph, sh );
  }

  public <T> T deepCopy( T source )
    throws JAXBException
  {
    if ( source == null )
    {
      return null;
    }

    // getElementName is null when the object is neither a root element nor a JAXBElement. The
    // object is then wrapped under "deepCopyRoot" in its package namespace and unmarshalled with
    // its declared class, so the context does not need to know that element name.
    if ( getElementName( source ) == null )
    {
      JAXBElement<T> sourceEl = toElement( source, "deepCopyRoot" );

      JAXBElement<T> destEl = context.createUnmarshaller().unmarshal( new JAXBSource( context, sourceEl ), (Class<T>) source.getClass() );

      return destEl.getValue();
    }
    else if ( source instanceof JAXBElement )
    {
      // For a JAXBElement source, the copy returned is the element's value, not a new JAXBElement.
      JAXBElement<T> sourceEl = (JAXBElement<T>) source;

      JAXBElement<T> destEl = context.createUnmarshaller().unmarshal( new JAXBSource( context, sourceEl ), (Class<T>) sourceEl.getValue().getClass() );

      return destEl.getValue();
    }
    else
    {
      // Here the object is already a root element, so it is wrapped under its own element name and
      // the plain unmarshal returns the copied object directly.
      JAXBElement<T> sourceEl = new JAXBElement<T>( getElementName( source ), (Class<T>) source.getClass(), source );

      return (T) context.createUnmarshaller().unmarshal( new JAXBSource( context, sourceEl ) );
    }
  }

  /**
   * For localName "deepCopyRoot" and a package namespace N, the element name is {N}deepCopyRoot,
   * declared with the source's runtime class.
   */
  public <T> JAXBElement<T> toElement( T source, String localName )
    throws JAXBException
  {
    String nsUri = getNamespaceUri( source.getClass() );

    QName docRootEl = new QName( nsUri, localName );

    return new JAXBElement<T>( docRootEl, (Class<T>) source.getClass(), source );
  }

  public QName getElementName( Object source )
  {
    // The introspector returns null for an object bound to no element name.
    return context.createJAXBIntrospector().getElementName( source );
  }
}
