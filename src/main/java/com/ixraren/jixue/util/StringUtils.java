/*
 * Small string formatting helpers.
 */
package com.ixraren.jixue.util;

public class StringUtils {

    public static String padTwoDigits(int n) {
        // Zero-pads single digits, e.g. 7 gives "07" and 12 gives "12".
        return n < 10 ? "0" + String.valueOf(n) : String.valueOf(n);
    }
    
    public static String getFileExtension(String fileName) {
        String ext = "tmp";
        if (fileName == null || fileName.length() <= 0) {
            return ext;
        }
        int posDot = fileName.lastIndexOf('.');
        // A dot at the end gives no extension, so "name." and "name" both return "tmp", while
        // "a.tar.gz" gives "gz".
        if (posDot > -1 && posDot < fileName.length() - 1) {
            ext = fileName.substring(posDot + 1);
        }
        return ext;
    }
}
