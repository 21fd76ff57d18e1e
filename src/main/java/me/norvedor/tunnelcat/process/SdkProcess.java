/*
 * Runs an external command on a background thread behind the Process interface, launching the
 * child again each time it ends until a run lasts under a second or destroy() is called.
 * getInstance keeps one object per application context. start() launches the runner and blocks on
 * a semaphore until the first child is up or launching has failed. destroy() and waitFor() use the
 * runner that start() sets, so they must come after it. The stream and exit-value methods throw,
 * since the child's output goes to the app's own output and its exit code is not kept.
 */
package me.norvedor.tunnelcat.process;

import android.content.Context;
import android.os.Build;

import app.text.StringTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class SdkProcess extends Process
{
    /**
     * Keyed by application context, so every Context from the same app maps to one instance.
     */
    private static final Map<Context, SdkProcess> instances = new HashMap();
    private static final String binaryName = StringTable.decodeString(497);
    private static final String alternateBinaryName = StringTable.decodeString(498);
    private static final String logTag = SdkProcess.class.getSimpleName();

    private Context context;
    private Thread runner = null;
    private Process process = null;
    /**
     * Written by destroy() and by the runner; the loop checks it before each relaunch.
     */
    private Boolean stopped = Boolean.valueOf(false);

    private SdkProcess(Context context)
    {
        this.context = context;
    }

    @Override
    public void destroy()
    {
        // The flag is set first so the loop won't launch again once the child dies; the interrupt
        // breaks the runner out of its wait, and destroying the child ends one that is still
        // running.
        this.stopped = Boolean.valueOf(true);
        this.runner.interrupt();

        // Read into a local so the null check and the destroy call see the same object even if the
        // runner reassigns the field meanwhile.
        Process process = this.process;
        if (process != null) {
            process.destroy();
        }
        // Waits for the runner to finish; if the calling thread is interrupted, the exception is
        // dropped and destroy returns early.
        try {
            this.runner.join();
        } catch (InterruptedException exception) {}
    }

    @Override
    public InputStream getInputStream() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int exitValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public InputStream getErrorStream() {
        throw new UnsupportedOperationException();
    }

    @Override
    public OutputStream getOutputStream() {
        throw new UnsupportedOperationException();
    }

    public static String resolveBinaryPath()
    {
        // JELLY_BEAN is API level 16: devices at 16 or above get the first stored path, older ones
        // the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return StringTable.decodeString(495);
        }
        return StringTable.decodeString(496);
    }

    /**
     * A null context gives null; otherwise the first call for an application context creates the
     * object and later calls return that same one.
     */
    public static synchronized SdkProcess getInstance(Context context)
    {
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            Context application_context = context.getApplicationContext();
            if (!instances.containsKey(application_context))
            {
                SdkProcess process = new SdkProcess(application_context);
                instances.put(application_context, process);
                return process;
            }
            return (SdkProcess)instances.get(application_context);
        }
    }

    public void start()
    {

        // Released by the runner once the first process is up, so start() returns after launch
        final Semaphore semaphore = new Semaphore(1);
        try
        {
            // The semaphore starts with one permit; taking it here makes the acquire at the end of
            // start() wait for a release from the runner.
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
                String path = SdkProcess.resolveBinaryPath();

                // The path is formatted between two stored strings, then split on a stored
                // separator into the argument list ProcessBuilder takes.
                String command = String.format(StringTable.decodeString(499), new Object[] { StringTable.decodeString(500), path, StringTable.decodeString(501) });
                try
                {
                    // Keep restarting the command; give up once it exits within a second of starting
                    stopped = false;
                    while (!stopped)
                    {
                        long started_at = System.currentTimeMillis();
                        // Standard error is merged into standard output, which goes to the app's
                        // own output, so a full pipe can't block the child.
                        process = new ProcessBuilder(command.split(StringTable.decodeString(502))).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();

                        // Released after every launch; the first release lets start() return, and
                        // later ones add permits nobody takes.
                        semaphore.release();
                        process.waitFor();
                        // Example: a child that ends 400 ms after launch stops the loop, since 400
                        // < 1000; one that ends after 5000 ms is launched again.
                        if (System.currentTimeMillis() - started_at < 1000L) {
                            stopped = true;
                        }
                    }
                    return;
                }
                catch (InterruptedException exception)
                {
                    // An interrupt from destroy() ends the wait here; the child is destroyed and
                    // no relaunch follows.
                    process.destroy();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A failed launch leaves process null, which waitFor() reports as -1.
                    process = null;
                }
                finally
                {
                    // Releasing in finally lets start() return even when launching failed, instead
                    // of blocking on its second acquire.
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
