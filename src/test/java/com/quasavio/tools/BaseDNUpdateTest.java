/*
 * Runs BaseDNUpdate against a temp home folder holding tcje.ear and reads back the group bindings
 * entry inside it. Only the TCAdmin group has the part of its DN after the cn replaced by the new
 * base DN; the other group is left as it was. No tmp folder may remain in the home folder
 * afterwards.
 */
package com.quasavio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class BaseDNUpdateTest {

    /**
     * The entry inside the ear that the tool rewrites.
     */
    private static final String BINDINGS = "META-INF/ibm-application-bnd.xmi";

    @Test
    public void rewritesTheBaseDnOfTheGroupBindings() throws Exception {
        File home = Files.createTempDirectory("tio").toFile();
        File ear = new File(home, "tcje.ear");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ear));
        out.putNextEntry(new ZipEntry(BINDINGS));
        out.write(("<groups xmi:id=\"Group_1\" name=\"cn=TCAdmin,o=old\"/>\n"
                + "<groups xmi:id=\"Group_2\" name=\"cn=Other,o=old\"/>\n").getBytes(StandardCharsets.UTF_8));
        out.close();

        // The arguments are the home folder that holds tcje.ear and the new base DN.
        BaseDNUpdate.main(new String[] { home.getPath(), "ou=tio,o=new" });

        ZipFile zip = new ZipFile(ear);
        String bindings = new String(zip.getInputStream(zip.getEntry(BINDINGS)).readAllBytes(), StandardCharsets.UTF_8);
        zip.close();
        assertEquals("<groups xmi:id=\"Group_1\" name=\"cn=TCAdmin,ou=tio,o=new\"/>\n"
                + "<groups xmi:id=\"Group_2\" name=\"cn=Other,o=old\"/>\n", bindings);
        assertFalse(new File(home, "tmp").exists());
    }

    /**
     * With no arguments, main reads past the end of args, and the exception reaches the caller
     * uncaught.
     */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void withoutArgumentsFails() {
        BaseDNUpdate.main(new String[0]);
    }
}
