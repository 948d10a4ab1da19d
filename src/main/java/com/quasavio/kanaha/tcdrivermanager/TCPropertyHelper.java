package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class provides static methods for manipulating Property objects.
 *
 */
public class TCPropertyHelper {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n"+
           "(C) Copyright IBM Corp.  2003, 2004, 2005\n"+
           "All Rights Reserved\n"+
           "US Government Users Restricted Rights -Use, duplication or \n"+
           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Static initializers run in textual order, so tcPropertyHelperClass is still null here and
     * gets loaded; its declaration below has no initializer, so the loaded value is kept.
     */
    static TIOLogger log = TIOLogger.getTIOLogger(TCPropertyHelper.tcPropertyHelperClass == null ?
                                             (TCPropertyHelper.tcPropertyHelperClass = loadClass("com.quasavio.kanaha.tcdrivermanager.TCPropertyHelper"))
                                             : TCPropertyHelper.tcPropertyHelperClass);
    static Class tcPropertyHelperClass;

    /**
     * States of the scanner in substituteProperties.
     */
    private static final int
        LOOKING_FOR_DOLLAR_SIGN = 1,
        LOOKING_FOR_OPENING_BRACE = 2,
        LOOKING_FOR_CLOSING_BRACE = 3;

    /**
     * Parses the "property" elements under the passed root element
     * and creates a Properties object from their location values.
     * Properties already set are not overwritten.
     */
    public static Properties parsePropertyElements( Element root, Properties start )
        throws TCDriverManagerException
    {
        Properties dest = new Properties();
        // The start values are copied, so the caller's object is never changed and start entries
        // take precedence over parsed ones.
        if( start != null ) dest.putAll( start );
        Collection properties =
            root.getChildren( "property" );
        for( Iterator iter = properties.iterator(); iter.hasNext(); ) {
            Element property = (Element)iter.next();
            String name = property.getAttributeValue( "name" );
            String temp, location =
                temp = property.getAttributeValue( "location" );
            // Substitution reads dest, so a location can refer to start values or to properties
            // declared earlier in the element list.
            location = substituteProperties( dest, location );
            log.debug( temp +" is substituted to : "+ location );
            // On a duplicate name the first value wins.
            if (dest.getProperty(name) == null) {
            	dest.setProperty(name, location);
            }
        }
        return dest;
    }

    /**
     * Finds the "${propname}" occurrances in the input string
     * and returns a string with them replaced by values
     * from the passed properties object (that maps propnames to their values).
     * This is just like Ant's mechanism for property substitution.
     */
    public static String substituteProperties( Properties properties, String input )
        throws TCDriverManagerException
    {
        // handle degenerate cases:
        if( input == null ) {
            return null;
        }
        if( properties == null ) {
            return new String(input);
        }

        // we will go through the input one token at a time:
        int state = LOOKING_FOR_DOLLAR_SIGN;
        // Delimiters are returned as tokens, so "$", "{" and "}" each arrive alone; with a=x,
        // "p/${a}/q" becomes "p/x/q".
        StringTokenizer tok = new StringTokenizer(input, "${}", true);
        StringBuffer buf = new StringBuffer();

        while( tok.hasMoreTokens() ) {
            String token = tok.nextToken();

            if( state == LOOKING_FOR_DOLLAR_SIGN ) {
                if( token.equals("$") ) {
                    state = LOOKING_FOR_OPENING_BRACE;
                }
                else {
                    buf.append( token );
                }
            }
            else if( state == LOOKING_FOR_OPENING_BRACE ) {
                if( token.equals("{") ) {
                    state = LOOKING_FOR_CLOSING_BRACE;
                }
                else {
                    // A "$" not followed by "{" is kept as text: "$x" stays "$x".
                    buf.append("$");    // restore this
                    buf.append(token);  // restore this too
                    state = LOOKING_FOR_DOLLAR_SIGN;
                }
            }
            else if( state == LOOKING_FOR_CLOSING_BRACE ) {
                if( token.equals("}") ) {
                    state = LOOKING_FOR_DOLLAR_SIGN;
                }
                else {
                    String key = token;
                    if( key == null ||
                        "".equals( key ) )
                    {
                        throw new TCDriverManagerException(
                            ErrorCode.COPTDM151EtdmInvalidDriverItemFormat,
                            new String[]{
                                "property substitution",
                                "Input String='"+ input + "'"});
                    }
                    // An unknown name is replaced by the empty string, so "${zz}" with no zz
                    // defined yields "".
                    buf.append( properties.getProperty( key, "" ));
                }
            }

        } // while(tokens)

        return buf.toString();
    }


    /**
     * Reads the "property" elements under the root element
     * from the input stream and returns a Properties object
     * mapping their "name" values to their "location" values.
     */
    public static Properties getPropertiesFromXml( final InputStream input )
        throws TCDriverManagerException
    {
        return getPropertiesFromXml( input, null );
    }


    /**
     * Reads the "property" elements under the root element
     * from the input stream and returns a Properties object
     * mapping their "name" values to their "location" values.
     * The passed properties are substituted
     * in the "property" element location values with the "${name}" notation.
     * Note: the passed Properties object is not modified.
     */
    public static Properties getPropertiesFromXml( final InputStream input,
                                                   final Properties prop )
        throws TCDriverManagerException
    {
        Element root = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            root = builder.build(input).getRootElement();
        }
        catch( JDOMException e ) {
            // Parse and I/O failures are both wrapped in the same error code, keeping the original
            // as cause.
            throw new TCDriverManagerException(
                ErrorCode.COPCOM140EunexpectedKanahaException,
                    e.getMessage(), e );
        }
        catch( IOException e ) {
            throw new TCDriverManagerException(
                ErrorCode.COPCOM140EunexpectedKanahaException,
                    e.getMessage(), e );
        }
        return parsePropertyElements( root, prop );
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class aborts class
     * initialization.
     */
    static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException notFound) { throw new NoClassDefFoundError(notFound.getMessage()); } }

}
