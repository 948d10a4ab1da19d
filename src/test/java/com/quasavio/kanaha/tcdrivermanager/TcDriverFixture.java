/*
 * Builds one throwaway driver setup per JVM and points the manager at it through system
 * properties. On its first call only, start copies the settings into a temp folder and creates the
 * driver and output folders. On every call it points kanaha.config at the copy and loads the
 * manager config. stop restores the value that start recorded. archive and query are the helpers
 * tests use to create input and inspect the database.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One driver folder for the JVM (the manager keeps its settings once read): a settings folder
 * with the test database and config/tcdrivermanager.xml, tc.drivers pointing at a temp folder,
 * and helpers that write small .tcdriver archives and query the database.
 */
public class TcDriverFixture {

    /**
     * Null until the first start. It also serves as the sign that the temp folders exist, and it
     * holds the path put into tc.drivers.
     */
    public static File drivers;

    public static File out;

    private static File config;

    /**
     * The kanaha.config value seen on entry to the latest start call; stop puts it back.
     */
    private static String testConfig;

    public static synchronized void start() throws Exception {
        testConfig = System.getProperty("kanaha.config");
        // Only the first call creates folders and copies files; later calls, such as from another
        // test class, reuse them.
        if (drivers == null) {
            config = Files.createTempDirectory("tdm-config").toFile();
            // Reads from the settings folder in force on entry, before the property is switched at
            // the end of this method.
            File testConfig = new File(System.getProperty("kanaha.config"));
            Files.copy(new File(testConfig, "tdnetwork.xml").toPath(), new File(config, "tdnetwork.xml").toPath());
            Files.copy(new File(testConfig, "jaas.conf").toPath(), new File(config, "jaas.conf").toPath());
            Files.copy(new File("config/tcdrivermanager.xml").toPath(), new File(config, "tcdrivermanager.xml").toPath());
            drivers = Files.createTempDirectory("tdm-drivers").toFile();
            out = Files.createTempDirectory("tdm-out").toFile();
            System.setProperty("tc.drivers", drivers.getPath());
        }
        System.setProperty("kanaha.config", config.getPath());
        // Loads the manager config now, while the property points at the copied folder.
        TCDriverManagerImpl.getConfig();
    }

    /** Gives the other tests their settings folder back. */
    public static void stop() {
        System.setProperty("kanaha.config", testConfig);
    }

    /** Writes dir/file: TC-INF/tc-driver.xml with the descriptor, then entries as name, text pairs. */
    public static File archive(File dir, String file, String descriptor, String[] entries) throws Exception {
        File archive = new File(dir, file);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        zip.putNextEntry(new ZipEntry("TC-INF/tc-driver.xml"));
        zip.write(descriptor.getBytes("UTF-8"));
        // Entries come in pairs: a name at an even index and its text at the next one. An
        // odd-length array therefore throws ArrayIndexOutOfBoundsException at its last name. The
        // descriptor always goes first, under TC-INF.
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return archive;
    }

    /** The rows as "value value,value value,". */
    public static String query(String sql) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try {
            ResultSet rs = conn.createStatement().executeQuery(sql);
            StringBuffer rows = new StringBuffer();
            while (rs.next()) {
                // JDBC numbers columns from 1. Every value after the first gets a leading space,
                // and every row ends with a comma, so a query that returns no rows gives "".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? " " : "").append(rs.getString(i));
                }
                rows.append(',');
            }
            return rows.toString();
        } finally {
            // The connection is handed back in finally, even when the query throws.
            ConnectionManager.closeConnection(conn);
        }
    }
}
