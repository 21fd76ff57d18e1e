/*
 * Writes a byte array to a file in one call, replacing its contents, and rethrows any I/O failure
 * unchecked.
 */
package me.norvedor.tunnelcat.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteFileWriter {
    public static void writeBytes(byte[] data, File destination) {
        try (FileOutputStream stream = new FileOutputStream(destination)) {
            stream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
