/*
 * Runs an external command on a background thread behind the Process interface; its last argument
 * is chosen from the default shared preferences when the runner starts. getInstance gives one
 * object per application context. start() reads the settings, builds the command, and blocks until
 * the first child has been launched or launching has failed. The runner then starts the child
 * again after each exit until a run lasts under a second or destroy() stops it. destroy() and
 * waitFor() rely on the runner that start() creates, so they must be called after it, and the
 * stream and exit-value methods throw.
 */
package me.norvedor.tunnelcat.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.text.StringTable;
import de.blinkt.openvpn.core.NativeUtils;
import me.norvedor.tunnelcat.utils.ChainCrypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class TunnelProcess extends Process
{
    /**
     * Keyed by application context, so every Context from the same app shares one instance.
     */
    private static final Map<Context, TunnelProcess> instances = new HashMap();
    private static final String binaryName = StringTable.decodeString(494);
    private static final String logTag = TunnelProcess.class.getSimpleName();

    private Context context;
    private Thread runner = null;
    private Process process = null;
    /**
     * Written by destroy() and by the runner; the loop checks it before each relaunch.
     */
    private Boolean stopped = Boolean.valueOf(false);

    private TunnelProcess(Context context)
    {
        this.context = context;
    }

    @Override
    public void destroy()
    {
        // The flag is set before the interrupt and the child's destroy, so the loop does not
        // launch a new child after this one dies.
        this.stopped = Boolean.valueOf(true);
        this.runner.interrupt();

        // A local copy keeps the null check and the destroy on one object even if the runner
        // reassigns the field in between.
        Process process = this.process;
        if (process != null) {
            process.destroy();
        }
        // Waits for the runner to end; an interrupt of the calling thread is dropped, so destroy
        // may return sooner.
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
        // A stored prefix joined with the value NativeUtils reports, so the path depends on that
        // call's result on the device.
        return StringTable.decodeString(493) + NativeUtils.getNativeAPI();
    }

    /**
     * Returns null for a null context; otherwise the first call per application context creates
     * the instance and later calls return it.
     */
    public static synchronized TunnelProcess getInstance(Context context)
    {
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            Context application_context = context.getApplicationContext();
            if (!instances.containsKey(application_context))
            {
                TunnelProcess process = new TunnelProcess(application_context);
                instances.put(application_context, process);
                return process;
            }
            return (TunnelProcess)instances.get(application_context);
        }
    }

    public void start()
    {

        // Released by the runner once the first process is up, so start() returns after launch
        final Semaphore semaphore = new Semaphore(1);
        try
        {
            // The semaphore's one permit is taken here, so the acquire at the end of start()
            // blocks until the runner releases.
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
                // Settings are read on the runner thread once per start(), so a change takes
                // effect on the next start() and not on relaunches within one run.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String executable_path = TunnelProcess.resolveBinaryPath();
                // This value and the next are only logged; neither goes into the command.
                String first_setting = preferences.getString(StringTable.decodeString(508), StringTable.decodeString(509));

                Log.d(TunnelProcess.logTag, StringTable.decodeString(507) + first_setting);

                String second_setting = preferences.getString(StringTable.decodeString(511), StringTable.decodeString(512));

                Log.d(TunnelProcess.logTag, StringTable.decodeString(510) + second_setting);

                String argument = preferences.getString(StringTable.decodeString(513), StringTable.decodeString(514));

                // Java assertions are off unless enabled, so this line normally checks nothing;
                // getString returns the given default when the key is absent.
                assert argument != null;

                // If the setting under the first key holds any text, the argument becomes the
                // setting under a second key; if it is empty, a fixed stored string is used
                // instead.
                if (!argument.isEmpty()) {
                    Log.d(TunnelProcess.logTag, StringTable.decodeString(515));
                    argument = preferences.getString(StringTable.decodeString(516), StringTable.decodeString(517));
                } else {
                    Log.d(TunnelProcess.logTag, StringTable.decodeString(518));
                    argument = StringTable.decodeString(519);
                }

                // The preference key is stored in ciphered form, so the key is passed through
                // xorCipher with the third chain key before lookup, and the value read is passed
                // back through it before the comparison.
                String override_flag = ChainCrypto.xorCipher(preferences.getString(ChainCrypto.xorCipher(StringTable.decodeString(520), ChainCrypto.getChainKeyThree(), true), StringTable.decodeString(521)), ChainCrypto.getChainKeyThree(), false);

                // When the deciphered value matches the stored string, a third setting, also
                // deciphered, replaces whichever argument was chosen above.
                if (override_flag.equals(StringTable.decodeString(522))) {
                    argument = ChainCrypto.xorCipher(preferences.getString(StringTable.decodeString(523), StringTable.decodeString(524)), ChainCrypto.getChainKeyThree(), false);
                }

                Log.d(TunnelProcess.logTag, StringTable.decodeString(525) + argument);

                // The template takes four values here, with the chosen argument last, and the
                // result is later split on a stored separator into ProcessBuilder's argument list.
                String command = String.format(StringTable.decodeString(526), new Object[] { StringTable.decodeString(527), executable_path, StringTable.decodeString(528), argument });
                try
                {
                    // Keep restarting the command; give up once it exits within a second of starting
                    stopped = false;
                    while (!stopped)
                    {
                        long started_at = System.currentTimeMillis();
                        // Error output is merged into standard output, which goes to the app's own
                        // output, so a full pipe can't block the child.
                        process = new ProcessBuilder(command.split(StringTable.decodeString(529))).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
                        // The first release unblocks start(); releases after later launches only
                        // add unused permits.
                        semaphore.release();
                        process.waitFor();
                        // Example: a child that ends 500 ms after launch stops the loop, since 500
                        // < 1000, while one that ends after 3000 ms is launched again.
                        if (System.currentTimeMillis() - started_at < 1000L) {
                            stopped = true;
                        }
                    }
                    return;
                }
                catch (InterruptedException exception)
                {
                    // An interrupt from destroy() lands in the wait; the child is destroyed and no
                    // relaunch follows.
                    process.destroy();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A failed launch leaves process null, which waitFor() turns into -1.
                    process = null;
                }
                finally
                {
                    // Releasing in finally lets start() return even when the launch threw.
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
