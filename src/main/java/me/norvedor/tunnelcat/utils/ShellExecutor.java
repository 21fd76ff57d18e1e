/*
 * Runs a shell command, as root through su when asked, blocks until it exits and returns its exit
 * code, or -1 if it cannot start or the wait is interrupted.
 */
package me.norvedor.tunnelcat.utils;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;

public class ShellExecutor {

    public static int runSuCommand(String command)
    {
        return runCommand(command, true);
    }

    public static int runCommand(String command, Boolean as_root)
    {
        try {
            Process process;
            if (as_root) {
                process = new ProcessBuilder("su", "-c", command).start();
            }
            else {
                // Without root the command is split on single spaces, so a quoted argument
                // containing spaces is broken apart.
                process = new ProcessBuilder(command.split(" ")).start();
            }

            return process.waitFor();

        } catch (InterruptedException | IOException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            VpnStatus.logException("SU command", e);
        }
        return -1;
    }
}
