/*
 * Copies a bundled asset out of the APK into a directory on disk, and opens a PrintWriter on a
 * file for text output. copyAsset deletes any earlier copy, streams the asset across in 512-byte
 * chunks and then sets its mode with a shell chmod that is not waited on; on any failure it logs
 * and deletes the target.
 */
package me.norvedor.tunnelcat.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class AssetCopier {
    private static String logTag = "me.norvedor.tunnelcat.utils.e";

    /**
     * Returns null rather than throwing when the file cannot be opened for writing, so callers
     * must check the result.
     */
    public static PrintWriter openPrintWriter(File output_file) {
        Log.d(logTag, "printToFile: " + output_file.getName());
        PrintWriter r = null;
        try {
            r = new PrintWriter(output_file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return r;
    }

    public static void copyAsset(Context context, String input, String output_path) {
        Log.d(logTag, "copyAssets: input " + input);
        Log.d(logTag, "copyAssets: output_path " + output_path);

        // The target keeps the asset's own name under output_path, so input a.bin with path
        // /data/x becomes /data/x/a.bin.
        File f = new File(output_path + "/" + input);
        if (f.exists()) {
            f.delete();
        }

        AssetManager assetManager = context.getAssets();

        try (InputStream in = assetManager.open(input);
             OutputStream out = new FileOutputStream(output_path + "/" + input)) {

            byte[] buffer = new byte[512];
            int read;
            while ((read = in.read(buffer)) > -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();

            Runtime.getRuntime().exec("chmod 777 " + output_path + "/" + input);
        } catch (Exception e) {
            // a missing asset or a full disk leaves no partial file behind
            Log.e(logTag, "copyAssets: failed " + input, e);
            f.delete();
        }
    }
}
