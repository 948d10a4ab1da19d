/*
 * Reads a whole file into a String and writes a String over a file; both convert with the platform
 * default charset, and a write replaces any earlier content.
 */
package com.quasavio.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads and writes whole text files.
 */
public class Util {

    public static String loadFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    public static void writeFile(File file, String content) throws IOException {
        Files.write(file.toPath(), content.getBytes());
    }
}
