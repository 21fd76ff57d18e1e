/*
 * Keeps an external binary running on a background thread behind the Process interface, starting
 * it again after each exit until a run ends within a second or destroy() is called. getInstance
 * gives one object per application context. start() creates the runner and does not return until
 * the first child has been launched or launching has failed. destroy() and waitFor() work on that
 * runner, so start() must be called before them. The stream and exit-value methods throw, because
 * the child's output is inherited by the app and its exit code is not kept.
 */
package me.norvedor.tunnelcat.process;

import android.content.Context;

import app.text.StringTable;
import de.blinkt.openvpn.core.NativeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class SocksProcess extends Process
{
    /**
     * One instance per application context; every Context from the same app resolves to the same
     * entry.
     */
    private static final Map<Context, SocksProcess> instances = new HashMap();
    private static final String binaryName = StringTable.decodeString(531);
    private static final String logTag = SocksProcess.class.getSimpleName();

    private Context context;
    private Thread runner = null;
    private Process process = null;
    /**
     * Shared by destroy() and the runner thread; while it stays false the loop relaunches the
     * child.
     */
    private Boolean stopped = Boolean.valueOf(false);

    private SocksProcess(Context context)
    {
        this.context = context;
    }

    @Override
    public void destroy()
    {
        // Setting the flag before the interrupt keeps the loop from starting another child after
        // the current one is destroyed.
        this.stopped = Boolean.valueOf(true);
        this.runner.interrupt();

        // A local copy keeps the check and the call on one object even if the runner sets a new
        // child meanwhile.
        Process process = this.process;
        if (process != null) {
            process.destroy();
        }
        // Blocks until the runner exits; an interrupt of the caller is swallowed, so this may
        // return before the runner has ended.
        try {
            this.runner.join();
        } catch (InterruptedException exception) {}
    }

    @Override
    public InputStream getInputStream()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int exitValue()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public InputStream getErrorStream()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public OutputStream getOutputStream()
    {
        throw new UnsupportedOperationException();
    }

    public static String resolveBinaryPath()
    {
        // The path is a stored prefix followed by the value NativeUtils reports, so it differs
        // with what that call returns on the device.
        return StringTable.decodeString(530) + NativeUtils.getNativeAPI();
    }

    /**
     * A null context returns null; the first call for an application context stores a new
     * instance, and later calls get that one back.
     */
    public static synchronized SocksProcess getInstance(Context context)
    {
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            Context application_context = context.getApplicationContext();
            if (!instances.containsKey(application_context))
            {
                SocksProcess process = new SocksProcess(application_context);
                instances.put(application_context, process);
                return process;
            }
            return (SocksProcess)instances.get(application_context);
        }
    }

    public void start()
    {

        // Released by the runner once the first process is up, so start() returns after launch
        final Semaphore semaphore = new Semaphore(1);
        try
        {
            // Taking the only permit here means the acquire at the end of start() waits until the
            // runner releases one.
            semaphore.acquire();
        }
        catch (InterruptedException localInterruptedException)
        {
            localInterruptedException.printStackTrace();
        }

        this.runner = new Thread()
        {
            @Override
            public void run()
            {
                String executable_path = SocksProcess.resolveBinaryPath();
                // Three values are formatted into a stored template, and the result is split on a
                // stored separator into ProcessBuilder's argument list.
                String command = String.format(StringTable.decodeString(503), new Object[] { StringTable.decodeString(504), executable_path, StringTable.decodeString(505) });
                try
                {
                    // Keep restarting the command; give up once it exits within a second of starting
                    stopped = false;
                    while (!stopped)
                    {
                        long started_at = System.currentTimeMillis();
                        process = new ProcessBuilder(command.split(StringTable.decodeString(506))).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
                        // The first release unblocks start(); releases after relaunches add
                        // permits that no one waits for.
                        semaphore.release();
                        process.waitFor();
                        // Example: an exit 300 ms after launch ends the loop because 300 < 1000,
                        // while an exit after 2000 ms leads to another launch.
                        if (System.currentTimeMillis() - started_at < 1000L) {
                            stopped = true;
                        }
                    }
                    return;
                }
                catch (InterruptedException exception)
                {
                    // Reached when destroy() interrupts the wait; the child is destroyed and the
                    // runner ends.
                    process.destroy();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A launch failure leaves process null so that waitFor() returns -1.
                    process = null;
                }
                finally
                {
                    // The release in finally keeps start() from blocking when the launch threw.
                    semaphore.release();
                }
            }
        };
        this.runner.start();
        try
        {
            semaphore.acquire();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int waitFor()
            throws InterruptedException
    {
        // Reports -1 when the child could not be launched, else 0; the child's exit code is not kept.
        this.runner.join();
        return this.process == null ? -1 : 0;
    }
}
