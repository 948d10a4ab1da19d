/*
 * Runs an expect interpreter with the script passed as standard input, then turns the
 * interpreter's output into a ScriptletOutput. Both constructors give ShellCommandHelper the
 * command "expect -f -", with or without a timeout, switch off bash and set the script as input.
 * getOutput passes the captured result stream to process. process gathers every <tio>…</tio>
 * fragment under one root, parses it with JDOM and replays the setvar, log and throw elements into
 * the result.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.ShellCommandHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ExpectRunner extends ShellCommandHelper
{
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    final static String command = "expect -f -";

    public ExpectRunner( final int timeout, final String script )
    {
        super( command, timeout );
        useBash( false );
        setInput( script );
    }

    public ExpectRunner( final String script )
    {
        super( command );
        useBash( false );
        setInput( script );
    }

    /**
     * The reluctant match with DOTALL spans newlines but stops at the first closing tag. Separate
     * blocks stay separate, and text between blocks is ignored.
     */
    private final static Pattern p =
        Pattern.compile( "<tio>(.*?)</tio>", Pattern.DOTALL );

    public ScriptletOutput getOutput()
    {
        return process( getResultStreamContent() );
    }

    /**
     * Example: "a<tio><log level=\"info\">hi</log></tio>b<tio><setvar var=\"x\">1</setvar></tio>"
     * becomes "<tio><log …>hi</log><setvar …>1</setvar></tio>". Null input gives an empty result.
     * No fragments gives an empty root.
     */
    ScriptletOutput process( final String input ) throws DeploymentException
    {
    	
    	
        ScriptletOutput result = new ScriptletOutput();
        if ( input == null ) {
            return result;
        }

        StringBuffer buffer = new StringBuffer( 1000 );
        buffer.append( "<tio>" );        
        Matcher m = p.matcher( input );
        while ( m.find() ) {
            buffer.append( m.group( 1 ) );
        }
        buffer.append( "</tio>" );

        try {
            SAXBuilder builder = new SAXBuilder();
            Document doc = builder.build( new StringReader( buffer.toString() ) );
           
            Element root = doc.getRootElement();
            // Elements are applied by kind: first all setvar, then all log, then all throw,
            // whatever their order in the output.
            for ( Iterator varsIter = root.getChildren( "setvar" ).iterator();
                  varsIter.hasNext(); ) {
                Element element = (Element) varsIter.next();
                String var = element.getAttributeValue( "var" );
                String value = element.getText();
                result.setVar( var, value );
            }
            for ( Iterator logIter = root.getChildren( "log" ).iterator();
                  logIter.hasNext(); ) {
                Element element = (Element) logIter.next();
                String level = element.getAttributeValue( "level" );
                String message = element.getText();
                result.log( level, message );
            }
            for ( Iterator throwIter = root.getChildren( "throw" ).iterator();
                  throwIter.hasNext(); ) {
                Element element = (Element) throwIter.next();
                String exception = element.getAttributeValue( "exception" );
                String message = element.getText();
                result.raise( exception, message );
            }
            return result;
        } catch ( JDOMException e ) {
            throw new DeploymentException( DEErrorCode.COPDEX041EunexpectedDeploymentError, e );
        } catch ( IOException e ) {
            throw new DeploymentException( DEErrorCode.COPDEX041EunexpectedDeploymentError, e );
        }
    }
}
