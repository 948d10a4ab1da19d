/*
 * Generates Tcl launch text and script files for the single scripting language named at
 * construction. The execute methods emit Tcl set commands for the script's directory and name,
 * plus run-as credentials when local, then append launch and execute templates that ScriptletUtil
 * loads by the language name. getScript puts a "tio" prelude, chosen by file extension, before the
 * scriptlet, and saveScript writes that text to a temp file. IO failures are rethrown as
 * KanahaSystemException or DeploymentException.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DefaultLanguage extends Language {
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Language name that picks the "launch." and "execute." template names and, through ext(), the
     * prelude name and temp file suffix.
     */
    private final String language;

    public DefaultLanguage( final String language ) {
        this.language = language;
    }

    /**
     * For language "perl" with local true, the output is the two set lines, any credential lines,
     * then the "launch.perl_local" template and then "execute.perl".
     */
    private String execute( final String dirname,
                            final String filename,
                            boolean local,
                            final String runAsUser,
                            final String runAsUserPwd ) {
        try {
            
            StringBuffer result = new StringBuffer( 1000 );
            
            result.append( "set SCRIPT_DIR \"" ).append( dirname ).append( "\"\n" );
            result.append( "set SCRIPT_NAME \"" ).append( filename ).append( "\"\n" );

            // Credential variables are written only for local runs with a run-as user. Both values
            // go through tclQuote because they sit inside double quotes.
            if (local && runAsUser !=null){
            	result.append( "set local_user \"" ).append( tclQuote( runAsUser ) ).append( "\"\n" );
            	result.append( "set local_password \"" ).append( tclQuote( runAsUserPwd ) ).append( "\"\n" );
            }
            
            // The templates come after the set commands, so any use of those variables in the
            // templates finds them already defined.
            result.append( ScriptletUtil.loadScriptletFile( "launch." + language + ( local ? "_local" : "" ) ) );
            result.append( ScriptletUtil.loadScriptletFile( "execute." + language ) );
            
            return result.toString();
        } catch ( IOException e ) {
            throw new KanahaSystemException( DEErrorCode.COPDEX040EunexpectedDeploymentEngineError,
                                             e.getMessage(),
                                             e );
        }
    }

    // Escapes the characters Tcl interprets inside a double-quoted string
    private static String tclQuote( final String value ) {
        // A null value stays null rather than becoming an empty string.
        if ( value == null ) {
            return null;
        }
        StringBuffer sb = new StringBuffer( value.length() );
        for ( int i = 0; i < value.length(); i++ ) {
            char c = value.charAt( i );
            // Backslash, double quote, dollar and both square brackets each get a backslash in
            // front. For example, a$[b] becomes a\$\[b\].
            if ( "\\\"$[]".indexOf( c ) >= 0 ) {
                sb.append( '\\' );
            }
            sb.append( c );
        }
        return sb.toString();
    }


    /**
     * Flat pairs: each even index holds a language name, and the odd index after it holds that
     * language's file extension.
     */
    private static final String[] extensions =
        new String[]{ "bash", ".sh",
            "expect", ".exp",
            "perl", ".pl",
            "vbscript", ".vbs" };

    /**
     * Steps through the pairs two at a time, so "perl" yields ".pl". A name not in the table, such
     * as "tcl", comes back unchanged with no leading dot. The bound length - 1 keeps i + 1 inside
     * the array.
     */
    private String ext()
    {
        // TODO: if we want something to run here, we must have it
        //       in the list of supported languages, and choose here
        //       the proper extension to use
        for ( int i = 0; i < extensions.length - 1; i += 2 ) {
            if ( extensions[ i ].equals( language ) ) {
                return extensions[ i + 1 ];
            }
        }
        return language;
    }

    /**
     * Remote form: the launch template loaded has no "_local" suffix, and no credential variables
     * are written.
     */
    public String execute( final String dirname,
                           final String filename,
                           final String runAsUser,
                           final String runAsUserPwd ) {
        return execute( dirname, filename, false, runAsUser, runAsUserPwd );
    }

    /**
     * Local form: it loads the "_local" launch template and adds the run-as variables when a user
     * is given.
     */
    public String executeLocal( final String dirname,
                                final String filename,
                                final String runAsUser,
                                final String runAsUserPwd ) {
        return execute( dirname, filename, true, runAsUser, runAsUserPwd );
    }

    public String getScript( final String scriptlet ) {
        try {
            StringBuffer sb = new StringBuffer( 1000 );
            // For "bash" the prelude loaded is "tio.sh", followed by a newline and then the
            // scriptlet.
            sb.append( ScriptletUtil.loadScriptletFile( "tio" + ext() ) );
            sb.append( '\n' );
            sb.append( scriptlet );
            return sb.toString();
        } catch ( IOException e ) {
            throw new DeploymentException( DEErrorCode.COPDEX041EunexpectedDeploymentError,
                                           e.getMessage(),
                                           e );
        }
    }

    public String saveScript( final String localdir,
                              final String scriptlet )
    {
        try {
            // The file name is "tio", then a generated part, then ext(), inside localdir.
            // deleteOnExit removes it when the JVM exits.
            File file = File.createTempFile( "tio", ext(), new File( localdir ) );
            file.deleteOnExit();

            OutputStreamWriter sw = new OutputStreamWriter( new FileOutputStream( file ) );
            try {
                char[] data = getScript( scriptlet ).toCharArray();
                for ( int i = 0; i < data.length; i++ ) {
                    // Carriage returns are dropped, so CRLF line ends become LF. The writer uses
                    // the platform default charset.
                    if ( data[ i ] != '\r' ) {
                        sw.write( data[ i ] );
                    }
                }
                sw.flush();
                // Only the bare file name is returned, without localdir.
                return file.getName();
            } finally {
                // The writer is closed even if a write throws.
                sw.close();
            }
        } catch ( IOException e ) {
            throw new DeploymentException( DEErrorCode.COPDEX041EunexpectedDeploymentError,
                                           e.getMessage(),
                                           e );
        }
    }

}
