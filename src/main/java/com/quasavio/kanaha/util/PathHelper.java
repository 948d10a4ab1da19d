/*
 * Static string helpers for paths that treat both slash and backslash as separators on every
 * platform. Only addEndSlash consults File.separator, and none of them touch the file system.
 */
package com.quasavio.kanaha.util;

import java.io.File;

import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Conversions of file paths between drive-letter (backslash), cygwin and Unix forms.
 */
public class PathHelper {

    /** Appends the platform's separator unless the path already ends with a slash or backslash. */
    public static String addEndSlash(String path) {
        if (path == null || path.endsWith("/") || path.endsWith("\\")) {
            return path;
        }
        return path + File.separator;
    }

    public static String onlyForwardSlash(String path) {
        // For example, "C:\dir\a.txt" becomes "C:/dir/a.txt".
        return path.replace('\\', '/');
    }

    /** The part after the last slash or backslash. */
    public static String getFileNameFromPath(String path) {
        // With no separator the whole path is returned. A path ending in a separator gives "".
        return path.substring(lastSeparator(path) + 1);
    }

    /** The part before the last slash or backslash: "/" for a file in the root, "." for a bare name. */
    public static String getDirectoryNameFromPath(String path) {
        int index = lastSeparator(path);
        if (index < 0) {
            return ".";
        }
        // A separator at index 0 is kept as the directory itself, so "/etc" gives "/" and
        // "a/b/c.txt" gives "a/b".
        return index == 0 ? path.substring(0, 1) : path.substring(0, index);
    }

    private static int lastSeparator(String path) {
        // Gives -1 when the path has neither kind of separator.
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /** "C:\dir\file" becomes "/cygdrive/c/dir/file"; a path without drive only gets forward slashes. */
    public static String convertToCygwinPath(String path) {
        String result = onlyForwardSlash(path);
        // A drive is a letter followed by a colon. For example, "D:\work\x" becomes "D:/work/x"
        // and then "/cygdrive/d/work/x", and "C:" alone becomes "/cygdrive/c".
        if (result.length() >= 2 && result.charAt(1) == ':' && Character.isLetter(result.charAt(0))) {
            result = "/cygdrive/" + Character.toLowerCase(result.charAt(0)) + result.substring(2);
        }
        return result;
    }

    /**
     * Joins a Unix directory and a file name with one slash. The file name must be a plain
     * name, without any slash.
     */
    public static String normalizeUnixFileName(String directory, String fileName) throws FileNameException {
        // Null and empty names are rejected as well. The rejected name, which may be null, is the
        // exception's message parameter.
        if (fileName == null || fileName.length() == 0 || fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0) {
            throw new FileNameException(ErrorCode.COPCOM027EccCannotcreatefileCannotfindfile_, fileName);
        }
        String dir = onlyForwardSlash(directory);
        // The directory's backslashes become slashes first, so "/opt/" with "a" gives "/opt/a" and
        // "C:\t" with "a" gives "C:/t/a".
        return (dir.endsWith("/") ? dir : dir + "/") + fileName;
    }
}
