/*
 * Reads a whole file into a byte array sized from its length.
 */
package com.garvezo.pulsometerforwear.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileReader {

    /**
     * The whole file as bytes.
     */
    public static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked for, so this loops until the array is full; a
            // stream that ends first gives an IOException instead of a short array.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    throw new IOException("Fin de fichero inesperado: " + file);
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
