/*
 * Rewrites the base DN in the group bindings of the tcje.ear archive under a directory given on
 * the command line. main stores the directory and the new DN in two static fields, then
 * updateBaseDN runs fixed steps: create tmp/ under that directory, extract the archive into it,
 * rewrite META-INF/ibm-application-bnd.xmi in place, zip tmp/ back over the original archive path,
 * and delete tmp/. Every path is built from TIO_Home, so it must be set before any other method
 * runs. IOExceptions become KanahaSystemException, which main logs.
 */
package com.quasavio.tools;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class BaseDNUpdate {
	
    public static final String IBM_COPYRIGHT = 
        ("Licensed Materials - Property of IBM" + "\n" +
                "5724-F75" + "\n" +
                "(C) Copyright IBM Corp.  2003, 2004, 2005" + "\n" +
                "All Rights Reserved" + "\n" +
                "US Government Users Restricted Rights -Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." );
	
    /**
     * Set once by main through setDirectory, so it ends with the platform separator; every path
     * here is built by plain string concatenation onto it.
     */
    private static String TIO_Home = "";
    /**
     * Replacement DN spliced after each matched role CN by updateFile; taken from the command line
     * as is.
     */
    private static String base_dn = "";
    
    private static final String TIO_EAR = "tcje.ear";  // EAR file for TIO application.
    private static final String TEMP_DIR = "tmp/";
    private static final int BUFFER = 2048;
    /**
     * Path of the bindings file inside the archive, and so also relative to tmp/ after extraction.
     */
    private static final String APP_XML_FILE = "META-INF/ibm-application-bnd.xmi";
    
    static private TIOLogger log = TIOLogger.getLogger(BaseDNUpdate.class.getName());

	/**
	 * Append a trailing separator to the directory and turn front and back slashes into the platform separator.
	 */
	private static String setDirectory(String tio_dir) {
		
		// The separator is appended only to non-empty input, then every slash of either kind is
		// turned into the platform separator; on Unix "/opt/tio" becomes "/opt/tio/".
		if(tio_dir!= null && tio_dir.length()>0) {
			if(!tio_dir.endsWith(File.separator))
			{
				tio_dir += File.separator;
			}
		}
		        
        String s = tio_dir.replace('\\', File.separatorChar);
        s = s.replace('/', File.separatorChar);
        return s;
	}

    /**
     * Check the entry file name, if the directory doesn't exist for the file, create it.
     * Otherwise, the FileOutputStream cannot create the file.
     */
    private static void checkAndCreateDir(String dest_dir, String entryFileName) {
        
        // Trailing separator is added so the tokenizer splits cleanly;
        // "META-INF/ibm-application-bnd.xmi" gives two tokens, "META-INF" and the file name.
        String formattedFileName = setDirectory(entryFileName);
        
        StringTokenizer st = new StringTokenizer(formattedFileName,File.separator);
        int size = st.countTokens();
        String path = dest_dir;
        
        int i= 0;
        while (st.hasMoreTokens()) {
            String dir = st.nextToken();
            ++i;
            // The last token is the file name itself, so only the first size-1 tokens become
            // directories.
            if(i<size){
                path += dir+ File.separator;
                File f = new File(path);
                // mkdir creates a single level, which works because parent tokens are visited
                // before children and each extends the same path.
                if(!f.exists())
                    f.mkdir();
            }
        }
    }

    /**
     *Unzip the file into tmp/ directory 
     */
    private static void unZip(String filePath) throws KanahaSystemException {
        try{
            BufferedOutputStream dest = null;
            BufferedInputStream is = null;
            
            ZipFile zipfile = new ZipFile(filePath);
            Enumeration e = zipfile.entries();
            // Entries are written relative to TIO_Home plus tmp/, which createTempDir must already
            // have created.
            String dest_dir = TIO_Home+TEMP_DIR;  // destination directory to save the unziped file.
            while(e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                // Directory entries only need an empty directory; the file entries inside them are
                // written later in the loop.
                if(entry.isDirectory()) {
                    File newdirectory = new File(dest_dir,entry.getName());
                    newdirectory.mkdir();
                    continue;
                }
                checkAndCreateDir(dest_dir,entry.getName());  // make sure that, the directory exists.
                
                is = new BufferedInputStream(zipfile.getInputStream(entry));
                int currentByte;
                // establish buffer for writing file
                byte data[] = new byte[BUFFER];
                
                // write the current file to disk
                FileOutputStream fos = new FileOutputStream(dest_dir+entry.getName());
                dest = new BufferedOutputStream(fos,BUFFER);
                
                // read and write until last byte is encountered 
                while((currentByte=is.read(data,0,BUFFER))!=-1){
                    // Only the count returned by read is written, so a short final read does not
                    // copy stale bytes from the buffer.
                    dest.write(data,0,currentByte);
                }
                // Streams are closed per entry so each extracted file is complete before the next
                // entry is opened.
                dest.flush();
                dest.close();
                is.close();
            }
            
        } catch(IOException io){
            // Any read or write failure is reported against the archive path, not the entry that
            // failed.
            String [] messages = { filePath };
            throw new KanahaSystemException(ErrorCode.COPCOM027EccCannotcreatefileCannotfindfile_,messages,io);
    
        }
        
    }

    /**
     * Do the real zip, fill the files into the zipfile. 
     */
    private static void doZip(String dir, String relativePath, ZipOutputStream zipOut) throws KanahaSystemException {
        
        try{
            // dir must end with a separator, because files are opened by concatenating dir and the
            // child name.
            if(dir==null)
                return;
            BufferedInputStream origin = null;
            
            byte data[] = new byte[BUFFER];
            File f = new File(dir);
            String [] files = f.list();
                      
            for(int i=0;i<files.length;i++) {
                File file = new File(dir, files[i]);
                
                if(!file.isDirectory()) {
                    FileInputStream fi = new FileInputStream(dir+files[i]);
                    origin = new BufferedInputStream(fi,BUFFER);
                    // Entry names use forward slashes and the relative prefix, so the archive
                    // mirrors the tmp/ layout, for example META-INF/ibm-application-bnd.xmi.
                    ZipEntry entry = new ZipEntry(relativePath+ files[i]);
                    zipOut.putNextEntry(entry);
                    
                    int count;
                    while((count = origin.read(data,0,BUFFER)) != -1) {
                        zipOut.write(data,0,count);
                    }
                    
                    origin.close();
                } else {
                    // Directories are not written as entries; the recursion adds the separator to
                    // the path and "/" to the entry prefix, so only files appear in the archive.
                    doZip(file.getPath()+File.separator, relativePath+file.getName()+"/", zipOut);
                }
            }
        } catch(IOException io){
            String [] messages = { dir };
            throw new KanahaSystemException(ErrorCode.COPCOM027EccCannotcreatefileCannotfindfile_,messages,io);
    
        }
    }

    /**
     * Here to zip the files from tmp/ directory.
     */
    private static void zip(String filename,String temp_dir) throws  KanahaSystemException {
        try{
            // Opening this stream truncates the existing archive; unZip has already extracted
            // everything from it into tmp/.
            FileOutputStream dest = new FileOutputStream(filename);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            
            // The empty prefix makes the entries relative to tmp/ rather than include it.
            doZip(temp_dir,"",out);
            
            // Closing the zip stream writes its trailer and closes the file stream beneath it.
            out.close();
            
            } catch(IOException io){
            String [] messages = { filename };
            throw new KanahaSystemException(ErrorCode.COPCOM027EccCannotcreatefileCannotfindfile_,messages,io);
    
        }
    }

    /**
     * Create the temp directory which would be used to stored the unziped files.
     */
    private static void createTempDir() {
        
        String s = TIO_Home+TEMP_DIR;
        File tmpDir = new File(s);
        if (!tmpDir.exists())
            tmpDir.mkdir();
    }

    /**
     * Here to update the ibm-application-bnd.xmi file, update the base_dn for the given mappings.
     *  
     */
    private static void updateFile() throws KanahaSystemException {
        
        String absolute_path = TIO_Home + TEMP_DIR;
        try{
            File appFile = new File(absolute_path,APP_XML_FILE);
            String resultString = "";
            String roleString = "TCsubsystem|TCAdmin|TCOperatingModeController|TCdcmOperator|" +
            		"TCClusterAndPoolManager|TCMonitorAndAdvisor";
            // Group 1 keeps the numeric id and group 2 keeps one of the six role names; the greedy
            // .* discards everything after "cn=ROLE," up to the last quote-slash-bracket on the
            // line.
            String matchingString = "<groups xmi:id=\"Group_([0-9]*)\" name=\"cn=(" + roleString + "),.*\"/>";
            // quoteReplacement keeps any $ or backslash in base_dn literal; e.g.
            // name="cn=TCAdmin,o=old" with base_dn "o=new,c=us" becomes
            // name="cn=TCAdmin,o=new,c=us".
            String replacmentString = "<groups xmi:id=\"Group_$1\" name=\"cn=$2,"+Matcher.quoteReplacement(base_dn)+"\"/>";
            
            // When the bindings file is absent nothing is rewritten and no error is raised.
            if(appFile.isFile() && appFile.exists()) {
                // The whole file is read into memory before the writer opens the same path,
                // because FileWriter truncates it on open.
                BufferedReader in = new BufferedReader(new FileReader(absolute_path+APP_XML_FILE));
                String s;
                while((s=in.readLine())!= null) {
                    // Every line is rejoined with "\n" whatever line ending the original used.
                    resultString += (s.replaceAll(matchingString,replacmentString)+"\n");
                }
                
                in.close();
                BufferedWriter out = new BufferedWriter(new FileWriter(absolute_path+APP_XML_FILE));
                out.write(resultString);
                out.close();
            }
            
        } catch(IOException io){
            String [] messages = { absolute_path+APP_XML_FILE };
            throw new KanahaSystemException(ErrorCode.COPCOM027EccCannotcreatefileCannotfindfile_,messages,io);
        }
        
    }

    /**
     * Here to remove the directory, delete all the files under this dir.
     */
    private static void doRemoveTempDir(File f) {
    
        if(f== null)
            return;
        
        if(f.exists()) {
            // Children are deleted first because File.delete does not remove a non-empty
            // directory; the delete results are not checked.
            if(f.isDirectory() && f.list().length>0) {
                File[] files = f.listFiles();
                int size = files.length;
                for(int i=0 ; i<size ; i++) {
                    doRemoveTempDir(files[i]);
                }
                
            }
            
            f.delete();
            }
            
        }
    

    /**
     * Delete the directory tmp/.
     */
    private static void removeTempDir( ){
        //remove the directory and its sub files.
        File f= new File(TIO_Home+TEMP_DIR);
        doRemoveTempDir(f);
    }

    /**
     * Main process of updating the base_dn. 
     */
    private static void updateBaseDN() throws KanahaSystemException {
        
        // The steps depend on their order: extraction needs tmp/, the rewrite needs extracted
        // files, and the re-zip must follow the rewrite. An exception from any step skips the
        // later ones, including the tmp/ removal.
        String file = TIO_Home + TIO_EAR;
        createTempDir();
        unZip(file);
        updateFile();
        zip(TIO_Home+ TIO_EAR, TIO_Home+TEMP_DIR);
        removeTempDir();
    }

    /**
     * Start with two parameters: FULL_PATH_OF_TIO_HOME and BASE_DN. 
     */
    public static void main(String[] args) {
        
        try{
            // args[0] is the home directory holding tcje.ear and args[1] is the new base DN.
            TIO_Home = setDirectory(args[0]); // Full path of TIO_HOME
            base_dn = args[1]; // new base_dn value
            updateBaseDN();
        } catch(KanahaSystemException ex){
            log.errorMessage(ex);
        }
    
    }

}
