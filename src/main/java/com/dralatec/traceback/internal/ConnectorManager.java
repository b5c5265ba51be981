/*
 * Loads connector classes by reflection, keeps the live ones in a synchronized list and reports
 * their versions into ad events. start posts a LoadConnectorsTask to the main looper. That task
 * builds each class name from a short name, checks SDK and agent version ranges, and queues
 * initialization on the agent's connector handler. Later settings updates remove newly disabled
 * connectors and retry the ones that were disabled before. The connectors list, disabledNames and
 * shortNameByConnectorName are shared between these tasks, and log text and JSON keys come from
 * static decoders over built-in tables.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecTraceback;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main connectors manager class. Connectors are loaded by reflection,
 * initialized on the connector handler and report their versions in the
 * expanded event data.
 */
public final class ConnectorManager {

    /** Key mixed into every character decoded by {@link #decode(int, int, char)}. */
    private static long stringKey = 6875714747165358900L;

    /** Encoded character table read by {@link #decode(int, int, char)}. */
    private static char[] encodedChars;

    /** Mask applied to every character decoded by {@link #unscramble(String, char, String, String, int)}. */
    private static final char UNSCRAMBLE_MASK = '\u7824';

    /**
     * Agent created in the constructor. Its connector handler runs connector initialization,
     * config updates and teardown, and its ad event sender receives listeners and the connector
     * expander.
     */
    IAgent agent;

    /** If we started or not */
    private boolean started = false;

    /** List of all connectors events will be fired from. */
    private List<IConnector> connectors;

    /**
     * Settings source for the disabled-connector list, read on the first load and watched
     * afterwards through a registered listener.
     */
    AppSettings config;

    /**
     * Names of disabled connectors as last read from settings. It is replaced on each settings
     * update, after its previous value has been resolved to short names.
     */
    List<String> disabledNames;
    /**
     * Maps a connector's own name to the short name its class was found by. It is filled for every
     * connector instantiated, disabled ones included, so a later update can reload them by short
     * name.
     */
    Map<String, String> shortNameByConnectorName;

    static {
        // Views 1180 bytes as 590 chars, two bytes per char in ByteBuffer's default big-endian
        // order, giving the table that decode indexes by offset.
        try {
            char[] chars = new char[590];
            ByteBuffer.wrap(new byte[1180]).asCharBuffer().get(chars, 0, 590);
            encodedChars = chars;
        } catch (Throwable t) {
            // Rethrows any failure unchecked, so class initialization fails with the original
            // throwable.
            throw sneakyThrow(t);
        }
    }

    public ConnectorManager(Context ctx, AppSettings settings,
                            RemoteValueLoader loader, EventUploader dispatcher) {
        // Synchronized because connectors are added on the main thread while handler tasks copy
        // and iterate the list.
        connectors = Collections.synchronizedList(new ArrayList<>());
        disabledNames = new ArrayList<>();
        shortNameByConnectorName = new HashMap<>();
        config = settings;
        agent = new AgentImpl(ctx, loader, dispatcher, settings);
        // Registers an expander so that ad events asking for one specific version string receive
        // the connectors JSON.
        agent.getAdEventSender()
            .addExpander(new ConnectorEventExpander() {
                @Override
                public JSONObject getDataToExpand(String version, JSONObject target) {
                    if (version.equals(unscramble("\0\0\0\0", '\0', "",
                            "\0\0\0\0", 0).intern())) {
                        return buildConnectorsJson();
                    }
                    // Any other version gets null, so no connector data is offered for it.
                    return null;
                }
            });
    }

    /**
     * Hands the new session token to every loaded connector, on the connector handler rather than
     * on the caller's thread.
     */
    public void updateConfig(final SessionToken token) {
        agent.getConnectorHandler().post(
            new SafeRunnable() {
                @Override
                public void safeRun() {
                    // Iterates a snapshot, so connectors added or removed on other threads during
                    // the loop don't break the iteration.
                    List<IConnector> list = new ArrayList<>(getConnectors());
                    for (IConnector connector : list) {
                        connector.setConfig(token);
                    }
                }
            }

        );
    }

    /**
     * Loads the connectors on the main thread on the first call; later calls
     * only run the given callback on the main thread.
     */
     public synchronized void start(final Context ctx, final Runnable callback) {
        // The flag is set under the method's lock, so only the first caller schedules loading even
        // when several threads start at once. The callback then runs as the load task's onDone,
        // after every short name has been tried.
        if (!started) {
            new Handler(Looper.getMainLooper()).post(new LoadConnectorsTask(ctx, callback));
            started = true;
        } else {
            // Already started: the callback still runs on the main thread, but nothing is loaded
            // again.
            MainThreadRunner.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    callback.run();
                }
            });
        }
    }

     /**
      * Rebuilds a string from data using a four-char key and a seed that ArrayMixer.mix advances
      * once per output char. Before mixing, c alters key[0] and i is added to seed[2], so the key
      * needs at least four chars and the seed at least three. Output char n is key[(n+3)%4] after
      * mixing, XORed with data[n] and UNSCRAMBLE_MASK. For example, n=0 reads key[3] and n=1 reads
      * key[0].
      */
     private static String unscramble(String s, char c, String s1, String s2, int i) {
         char[] seed = (s != null ? s.toCharArray() : null);
         char[] data = (s1 != null ? s1.toCharArray() : null);
         char[] key = (s2 != null ? s2.toCharArray() : null);

         // Works on copies, so the changes made by c, i and the mixer stay within this call.
         char[] mixedKey = (char[]) key.clone();
         char[] mixedSeed = (char[]) seed.clone();
         mixedKey[0] = (char) (mixedKey[0] ^ c);
         mixedSeed[2] = (char) (mixedSeed[2] + i);

         char[] result = new char[data.length];
         for (int index = 0; index < result.length; index++) {
             ArrayMixer.mix(mixedKey, mixedSeed, index);
             result[index] = (char) ((char) (mixedKey[(index + 3) % 4] ^ data[index]) ^ UNSCRAMBLE_MASK);
         }
         return new String(result);
     }

    public void addAdListener(AdListener listener) {
        agent.getAdEventSender()
              .setAdListener(listener);
    }

    public AdEventDispatcher getAdEventSender() {
        return agent.getAdEventSender();
    }

    /**
     * Free resources of all connectors.
     */
    public synchronized void shutdown() {
        // Connector teardown is only queued on the connector handler here, and agent.shutdown() is
        // called right after queuing, on the caller's thread.
        agent.getConnectorHandler().post(
            new SafeRunnable() {

                @Override
                public void safeRun() {
                    List<IConnector> list = new ArrayList<>(getConnectors());
                    for (IConnector connector : list) {
                        connector.shutdown();
                    }
                    // Empties the shared list before dropping the reference, so anyone still
                    // holding the list sees no connectors.
                    getConnectors().clear();
                    connectors = null;
                }
            }
        );
        agent.shutdown();
    }

    /**
     * Builds {key: {connectorName: {connector version, SDK version}}} from a snapshot of the
     * loaded connectors. If two connectors share a name, only the later one's entry remains. If a
     * put throws, the error is logged and the partly filled object is returned, possibly without
     * the outer key.
     */
    public JSONObject buildConnectorsJson() {
        JSONObject connectors = new JSONObject();
        JSONObject versions = new JSONObject();
        try {
            List<IConnector> list = new ArrayList<>(getConnectors());
            for (IConnector connector : list) {
                JSONObject data = new JSONObject();
                data.put(EventKeys.CONNECTOR_VERSION, connector.getConnectorVersion());
                data.put(EventKeys.SDK_VERSION, connector.getSdkVersion());
                versions.put(connector.getConnectorName(), data);
            }
            connectors.put(decode(4, 0, '\u1071').intern(), versions);
        } catch (JSONException e) {
            LogUtils.LogError(decode(23, 4, '\0').intern(), decode(28, 27, '\0').intern(), e);
        }

        return connectors;
    }

    /**
     * Synchronized getter. The lock guards only the field read; single operations on the list rely
     * on the list's own synchronization.
     */
    synchronized List<IConnector> getConnectors() {
        return connectors;
    }


    /**
     * Translates connector names into the short names recorded when they were loaded. Names never
     * instantiated have no entry and are dropped, so with one recorded mapping a two-name list
     * yields a one-element list.
     */
    static  List resolveNames(ConnectorManager manager, List connectorNames) {
        List shortNames = new ArrayList<String>();
        for (String name: (List<String>)connectorNames) {
           String shortName = manager.shortNameByConnectorName.get(name);
           if (! (shortName == null)) {
              shortNames.add(shortName);
           }
        }
        return shortNames;
    }

     /**
      * Removes every loaded connector whose name is in disabledNames. A first pass collects
      * matches from a snapshot. A second pass logs each match, queues its shutdown on the
      * connector handler and drops it from the live list.
      */
     static void removeConnectors(ConnectorManager manager, List disabledNames) {
         List<IConnector> removed = new ArrayList<IConnector>();
         List<IConnector> copy = new ArrayList<>(manager.getConnectors());
         for (IConnector c: copy) {
             if (disabledNames.contains(c.getConnectorName())) {
                 // need to remove
                 removed.add(c);
             }
         }
         for (IConnector connector : removed) {
            LogUtils.LogDebug(decode(23, 4, '\0').intern(),
                    decode(10, 570, '\uebe4').intern() + connector.getConnectorDisplayName()
                            + decode(10, 580, '\0').intern());
             manager.agent.getConnectorHandler().post(new ShutdownConnectorTask(connector));
             manager.getConnectors().remove(connector);
         }
    }

    /**
     * Tries each short name in order and finally runs onDone, whatever happened to the individual
     * connectors. The class name is the library package plus decoded parts around the lower-cased
     * short name and the short name itself. A connector is kept only if it is not disabled, its
     * SDK version passes the range check and the agent version meets its minimum. A missing class
     * is logged at debug level, any other failure as an error, and the loop goes on.
     */
    static void loadConnectors(final ConnectorManager manager, final Context ctx, final List disabledNames, final List shortNames, Runnable onDone) {
        // Copies the names first, so the loop doesn't depend on later changes to the caller's
        // list.
        for (final String shortName : new ArrayList<String>(shortNames)) {
            final String className =
                    DralatecTraceback.class.getPackage().getName() +
                            decode(14, 55, '\0').intern() + shortName.toLowerCase() + decode(10, 69, '\0').intern() + shortName;
            String tag = decode(23, 4, '\0').intern();

            LogUtils.LogDebug(tag, decode(23, 79, '\ucdd6').intern() + className);
            try {
                final IConnector connector = (IConnector) Class.forName(className)
                        .getConstructor(Context.class, IAgent.class)
                        .newInstance(ctx, manager.agent);
                // Recorded before the disabled check, so resolveNames can later map disabled
                // connectors back to their short names.
                manager.shortNameByConnectorName.put(connector.getConnectorName(), shortName);
                String sdkVersion = connector.getSdkVersion();
                // A connector reporting this particular SDK version is only logged; it is neither
                // initialized nor added.
                if (decode(8, 102, '\u3b83').intern().equals(sdkVersion)) {
                    LogUtils.LogDebug(tag, connector.getConnectorDisplayName() + decode(22, 110, '\u911c').intern());
                } else if (disabledNames.contains(connector.getConnectorName())) {
                    LogUtils.LogDebug(tag, connector.getConnectorDisplayName() + decode(39, 132, '\u2edc').intern());
                    // Disabled connectors are skipped after instantiation, leaving only their
                    // short-name mapping behind.
                    continue;
                } else if (decode(7, 563, '\0').intern().equals(sdkVersion)
                    || (!TextUtils.isEmpty(sdkVersion) && (UrlUtils.compareVersions(sdkVersion, connector.getMinSdkVersion()) >= 0)
                    && (UrlUtils.compareVersions(sdkVersion, connector
                            .getMaxSdkVersion()) <= 0))) {
                    // The agent's own version, decoded here, must be at least the connector's
                    // minimum agent version.
                    boolean isCompatible = UrlUtils.compareVersions(
                            decode(5, 339, '\ufd44').intern(),
                            connector.getMinAgentVersion()
                       ) >= 0;
                    if (isCompatible) {
                        // Initialization is queued on the connector handler and the connector is
                        // listed right after, so it can appear in the list before initialize() has
                        // run.
                        manager.agent.getConnectorHandler().post(new InitializeConnectorTask(connector));
                        manager.getConnectors().add(connector);
                    } else {
                        // Agent version too low: the user is alerted, the error is logged, and the
                        // connector is dropped.
                        UrlUtils.showAlert(ctx, decode(12, 171, '\0').intern() + shortName + decode(74, 183, '\0').intern());
                        LogDispatcher.logErrorWithLine(
                                tag,
                                shortName + decode(19, 257, '\ua4ed').intern() +
                                        connector.getConnectorVersion() +
                                        decode(34, 276, '\uf5c7').intern() +
                                        connector.getMinAgentVersion() +
                                        decode(29, 310, '\ubd2e').intern() +
                                        decode(5, 339, '\ufd44').intern() +
                                        decode(1, 344, '\0').intern(),
                                null, true, true
                        );
                        LogUtils.ExtLogError(tag, decode(16, 345, '\u7462').intern() + shortName + decode(31, 361, '\0').intern());
                    }
                } else {
                    // SDK version out of range: the user is alerted, errors are logged, and the
                    // connector is dropped.
                    UrlUtils.showAlert(ctx, decode(5, 392, '\0').intern() + shortName + decode(36, 397, '\0').intern() +
                    shortName + decode(40, 433, '\0').intern());
                    LogDispatcher.logErrorWithLine(tag,
                            shortName + decode(13, 473, '\u25e8').intern() +
                                    connector.getSdkVersion() +
                                    decode(28, 486, '\uf6d3').intern() +
                                    connector.getConnectorDisplayName() +
                                    decode(19, 257, '\ua4ed').intern() +
                                    connector.getConnectorVersion(),
                            null, true, true);

                    LogUtils.ExtLogError(tag, decode(16, 345, '\u7462').intern() + shortName + decode(31, 361, '\0').intern());
                }
            } catch (ClassNotFoundException e) {
                // Class.forName found no such class, so this connector is absent from the app and
                // the load is only logged at debug level.
                LogUtils.LogDebug(tag, decode(10, 514, '\u9767').intern() + className + decode(10, 524, '\0').intern());
            } catch (Throwable e) {
                // Any other failure, including a failing constructor or a class that isn't an
                // IConnector, is logged, and the loop moves on to the next name.
                LogDispatcher.logErrorWithLine(tag, decode(29, 534, '\ucf02').intern() + className, e, true, true);
            }
        }
        onDone.run();
    }

    /**
     * Each output char n is encodedChars[offset + n] XORed with the low 16 bits of n * stringKey
     * and with key, and offset + length must not pass 590. For example, decode(10, 580, ...) reads
     * entries 580 to 589, the last ten of the table.
     */
    static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * stringKey ^ key);
        }
        return new String(chars);
    }

    /**
     * The generic cast is erased, so any throwable, checked or not, leaves here unchanged, while
     * the return type lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Loads the connectors, then follows the settings: a new list of disabled
     * connectors removes the newly disabled ones and reloads the others.
     */
    private final class LoadConnectorsTask extends SafeRunnable {
        private Runnable callback;
        final Context context;

        LoadConnectorsTask(Context context, Runnable callback) {
            super();
            this.context = context;
            this.callback = callback;
        }


        @Override
        public void safeRun() {
            // Stores the first disabled list in the shared field, so the updater can later resolve
            // what was disabled before.
            disabledNames = config.getDisabledConnectors();
            // Tries every known short name; the start callback runs once that loop ends.
            ConnectorManager.loadConnectors(ConnectorManager.this,
                    context,
                    disabledNames,
                    Arrays.asList(ConnectorNames.ALL), callback);
            // Watching starts only after the first load, so updates act on connectors that already
            // went through loading.
            config.registerListener(
                    new DisabledConnectorsUpdater(),
                    true
            );
        }

        private final class DisabledConnectorsUpdater implements ConfigCallback {
            /** Key handed to {@link TeaCipher#teaBlock} when decoding strings. */
            private static int[] key = new int[18];

            @Override
            public void onConfigLoaded(AppSettings appSettings) {
                // Must run before disabledNames is replaced, because it turns the old disabled
                // names into the short names to retry.
                List previouslyDisabled = ConnectorManager.resolveNames(ConnectorManager.this, disabledNames);
                disabledNames = appSettings.getDisabledConnectors();
                LogUtils.LogDebug(decode(new int[12], 23).intern(),
                        decode(new int[16], 32).intern());
                // Newly disabled connectors are shut down and removed first.
                ConnectorManager.removeConnectors(
                        ConnectorManager.this,
                        disabledNames);
                LogUtils.LogDebug(decode(new int[12], 23).intern(),
                        decode(new int[22], 43).intern());
                // Connectors that were disabled before are then loaded again, and any still in the
                // new list are skipped by loadConnectors. There is no follow-up step, hence
                // NoOpTask.
                ConnectorManager.loadConnectors(ConnectorManager.this,
                        context,
                        disabledNames,
                        previouslyDisabled, new NoOpTask()
                );
            }

            /**
             * Splits each int into its high and low 16-bit chars, so ints 2k and 2k+1 form one
             * four-char block that TeaCipher.teaBlock transforms. The output is twice as long as
             * data and is then cut to length, so new int[12] yields 24 chars of which 23 are kept.
             * data must have an even length.
             */
            private static String decode(int[] data, int length) {
                char[] block = new char[4];
                char[] result = new char[data.length << 1];
                // A fresh copy per call keeps any change teaBlock makes to the key from carrying
                // into the next call.
                int[] blockKey = (int[]) key.clone();
                for (int index = 0; index < data.length; index += 2) {
                    block[0] = (char) (data[index] >> 16);
                    block[1] = (char) data[index];
                    block[2] = (char) (data[index + 1] >> 16);
                    block[3] = (char) data[index + 1];
                    TeaCipher.teaBlock(block, blockKey, false);
                    result[index << 1] = block[0];
                    result[(index << 1) + 1] = block[1];
                    result[(index << 1) + 2] = block[2];
                    result[(index << 1) + 3] = block[3];
                }
                return new String(result, 0, length);
            }
        }
    }

    /** Nothing to do once the reloaded connectors are in. */
    private static final class NoOpTask extends SafeRunnable {
        @Override
        public void safeRun() {
        }
    }

    /** Initializes one connector on the connector handler. */
    private static final class InitializeConnectorTask extends SafeRunnable {
        // Parameters of the string decoder
        private static int lengthBias = 61;
        /**
         * Added to firstChar to form the first output char.
         */
        private static int charBias = -676884550;
        /**
         * Added to the index argument to find the table position where the walk starts.
         */
        private static int indexBias = -1375697732;
        private static byte[] table = new byte[136];
        private IConnector connector;

        InitializeConnectorTask(IConnector connector) {
            super();
            this.connector = connector;
        }

        @Override
        public void safeRun() throws UnsupportedEncodingException {
            // Success is logged only after initialize() returns.
            connector.initialize();
            LogUtils.LogDebug(decode(676884633, (short) -107, 1375697732, -38, (byte) 0).intern(),
                    connector.getConnectorDisplayName() +
                            decode(676884582, (short) 64, 1375697754, -26, (byte) 0).intern());
        }

        /**
         * Logs the failure twice, through LogDispatcher with the throwable and through the
         * external error log, both naming the connector.
         */
        @Override
        public void onThrowableCaught(Throwable e) {
            LogDispatcher.logErrorWithLine(decode(676884633, (short) -107, 1375697732, -38, (byte) 0).intern(),
                    decode(676884619, (short) 92, 1375697788, -42, (byte) 0).intern() +
                            connector.getConnectorDisplayName() +
                            decode(676884582, (short) 100, 1375697806, -51, (byte) 0).intern(), e, true, true);
            LogUtils.ExtLogError(decode(676884633, (short) -107, 1375697732, -38, (byte) 0).intern(),
                    decode(676884615, (short) 80, 1375697815, -17, (byte) 0).intern() +
                            connector.getConnectorDisplayName() +
                            decode(676884582, (short) 77, 1375697858, -50, (byte) 0).intern());
        }

        /**
         * Builds a string whose first char is firstChar + charBias, and adds
         * ((byte)(table[position] + delta)) XOR mask to each next char, with position walking
         * backwards through table. The length is length + lengthBias, or is read from table when
         * that sum is -1; a count of zero or less gives an empty string. For example, length -38
         * gives 23 chars, and index 1375697732 starts at position 0 + 23 - 2 = 21, reading
         * table[21] down to table[0].
         */
        private static String decode(int firstChar, short delta, int index, int length, byte mask) {
            StringBuilder sb = new StringBuilder();
            int count = length + lengthBias;
            boolean lengthFromTable = count == -1;
            if (lengthFromTable) {
                count = (byte) (table[indexBias + index] + lengthBias);
            }

            if (count > 0) {
                int position = index + count - 2 + indexBias + (lengthFromTable ? 1 : 0);
                char current = (char) (firstChar + charBias);
                sb.append(current);
                for (int step = 1; step < count; step++) {
                    // Adding to a char wraps modulo 65536.
                    current += (byte) (table[position] + delta) ^ mask;
                    position--;
                    sb.append(current);
                }
            }
            return sb.toString();
        }
    }

    /** Shuts one removed connector down on the connector handler. */
    private static final class ShutdownConnectorTask extends SafeRunnable {
        private IConnector connector;

        ShutdownConnectorTask(IConnector connector) {
            super();
            this.connector = connector;
        }

        @Override
        public void safeRun() {
            // Shuts down only this connector; removing it from the manager's list is left to
            // removeConnectors.
            connector.shutdown();
        }
    }
}
