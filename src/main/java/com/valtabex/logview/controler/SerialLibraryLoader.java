/*
 * Loads the rxtxSerial native library once, in a static initializer that runs when the class is
 * first initialized. Before the load, it writes a javax.comm.properties file that names a Windows
 * serial driver into the Java runtime's lib directory if no such file exists there. If loading by
 * library name throws an Exception or an UnsatisfiedLinkError, extractLibrary copies the library
 * bundled as a class-path resource into the working directory and loads that copy by absolute
 * path. The class has no other members, so initializing it is what triggers all of this.
 */
package com.valtabex.logview.controler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Java run-time loader of the required library for this application.
 */
public final class SerialLibraryLoader {
    private static Log log = LogFactory.getLog("LibraryLoader");

    static {
        try {
            log.debug("Loading win32com DLL");
            String javaHome = System.getProperty("java.home");
            log.debug("JAVA_HOME: " + javaHome);
            // With java.home set to /opt/jre on a slash-separated system, this gives
            // /opt/jre/lib/javax.comm.properties.
            String propFileName = javaHome + 
                File.separator + "lib" + 
                File.separator + "javax.comm.properties";
            log.debug("Properties File: " + propFileName);
            File propFile = new File(propFileName);
            // An existing file is left as it is; only a missing one is written.
            if(!propFile.exists()) {
                log.debug("javax.comm.properties file not found.  Attempting write as: " + 
                    propFileName);
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter(new FileWriter(propFileName));
                    String comm = "#\n" + 
                        "# Drivers loaded by the Java Communications API standard extension\n" + 
                        "# at initialization time \n" + 
                        "# \n" + 
                        "# Format: \n" + 
                        "#   Each line must contain ONE driver definition only \n" + 
                        "#   Each line must be of the form: \n" + 
                        "#           driver=<ClassName> \n" + 
                        "#       No spaces or tabs in the line. \n" + 
                        "#       ClassName must implement the interface javax.comm.CommDriver \n" + 
                        "#           example: driver=Win32Serial\n" + 
                        "#   \n" + 
                        "#\n" + 
                        "# The hash(#) character indicates comment till end of line.\n" + 
                        "#\n" + 
                        "# Windows Serial Driver\n" + 
                        "Driver=com.sun.comm.Win32Driver\n";
                    bw.write(comm);
                    bw.close();
                } catch (IOException io2) {
                    // A failed write is only logged, and the library load below still goes ahead.
                    log.error("unable to write the javax.comm.properties file");
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException io3) {
                            log.error("unable to close the javax.comm.properties file");
                        }
                    }
                }
            }
            log.debug("Loading win32com DLL");
            // System.loadLibrary maps the name to the platform's file name, such as rxtxSerial.dll
            // on Windows, and searches java.library.path for it.
            System.loadLibrary("rxtxSerial");
        } catch (Exception exno) {
            log.error("rxtxSerial dll could not be opened! Error: " + 
                exno.getMessage());
            extractLibrary();
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to
            // reach the same fallback.
            log.error("rxtxSerial.dll \"Unsatisfied Link Error\". Error text: " + 
                e.getMessage());
            extractLibrary();
        }
    }

    /**
     * This copies the /rxtxSerial.dll resource into the working directory as rxtxSerial.dll, then
     * loads that extracted file. An error thrown by that last load is not caught.
     */
    private static void extractLibrary() {
        // the library could not be loaded, extract it from the resources
        log.error("Extracting rxtxSerial.dll from internal resources");
        System.out.println("loadWinCOmLIbrary");
        BufferedReader br = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            is = ApplicationController.class.getResourceAsStream("/rxtxSerial.dll");
            br = new BufferedReader(new InputStreamReader(is));
            // The copy goes to the current working directory, and any existing file with that name
            // is overwritten.
            fos = new FileOutputStream(new File("rxtxSerial.dll"));
            byte[] buffer = new byte[1048];
            int length = -1;
            // read returns -1 at the end of the stream, and only the bytes actually read in each
            // pass are written.
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            // Copy failures are only logged, and the load attempt below runs anyway.
            log.error("Error loading rxtxSerial.dll - file not found: " + e);
        } catch (IOException e) {
            log.error("Error loading rxtxSerial.dll: " + e);
        } finally {
            System.out.println("loadWinCOmLIbrary finally");
            if (is != null) {
                try {
                    br.close();
                    is.close();
                } catch (IOException e) {
                    log.error("Error loading rxtxSerial.dll" + e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    log.error("error reading rxtxSerial.dll" + e);
                }
            }
        }
        // Loading by absolute path does not depend on java.library.path.
        System.load(new File("rxtxSerial.dll").getAbsolutePath());
    }
}
