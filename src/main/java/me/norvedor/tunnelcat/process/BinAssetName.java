package me.norvedor.tunnelcat.process;

/**
 * Name of the local asset that set-up copies beside the helper binaries.
 */
public class BinAssetName {
    public static String getAssetName() {
        return "hosts";
    }
}
