/*
 * Turns a whole input stream into text.
 */
package com.quasavio.kanaha.tcdrivermanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads driver items into text.
 */
public class InputStreamUtil {

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String InputStream2String(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1, collecting the raw bytes.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            // Decoding only after all bytes are collected keeps a multi-byte character split
            // across two chunks intact.
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when reading or decoding fails.
            in.close();
        }
    }
}
