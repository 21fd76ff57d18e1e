// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

public class NativeUtils {
    /** Machine architecture as an Android ABI name. */
    public static String getNativeAPI() {
        String arch = System.getProperty("os.arch", "");
        switch (arch) {
            case "aarch64": case "arm64": return "arm64-v8a";
            case "amd64": case "x86_64": return "x86_64";
            case "x86": case "i386": case "i486": case "i586": case "i686": return "x86";
            default: return arch.startsWith("arm") ? "armeabi-v7a" : arch;
        }
    }
}
