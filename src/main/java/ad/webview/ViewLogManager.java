/*
 * Keeps a persisted list of ad view records and posts the unsent ones to an endpoint on a timer.
 * One instance is created through getInstance, which loads the list from a file under the app's
 * files path and schedules the send task. addLog appends new records, removeOldLogs trims sent
 * records past their expiry, and isViewAllowed and countPending answer per-zone queries over the
 * same list. The list is guarded by this object's lock, changes are written back with saveLogs,
 * and a record's cached flag marks it as sent.
 */
package ad.webview;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class ViewLogManager {
    public static String logFilePath = AppContext.getFilesPath()
            + "/WebApiManager/viewlog/viewlog.log";

    /**
     * Set once by getInstance; initialize and start act through it.
     */
    public static ViewLogManager instance;
    public Timer timer;
    public TimerTask sendTask;
    public ArrayList<AdRecord> logs = new ArrayList<>();
    /**
     * Cleared by addLog while it changes the list.
     */
    public volatile boolean sendEnabled = true;
    /** True while a send pass runs; read and written under this manager's lock. */
    public boolean sending;

    /**
     * Only the first call's endpoint and interval are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static synchronized ViewLogManager getInstance(final String endpoint,
                                                          final int intervalSeconds) {
        if (instance == null) {
            instance = new ViewLogManager();
            instance.initialize(endpoint, intervalSeconds);
        }
        return instance;
    }

    public final void start(final String endpoint, final int intervalSeconds) {
        logs = loadLogs();
        timer = new Timer();
        // Must run before schedule, because it creates the sendTask that is scheduled below.
        startSending(endpoint);
        // Intervals below one second fall back to 20, e.g. 0 becomes 20, and the task then repeats
        // about every 20000 ms, starting at once.
        int interval = (intervalSeconds < 1) ? 20 : intervalSeconds;
        timer.schedule(sendTask, 0, interval * 1000);
    }

    public final void startSending(final String endpoint) {
        sendTask = new TimerTask() {
            @Override
            public synchronized void run() {
                // The timer thread only hands the pass to the shared executor, so slow network
                // calls do not hold up the timer.
                MainThread.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A pass is skipped when the list is empty, no network type is reported,
                        // an add is in progress, every record is already marked as sent, or an
                        // earlier pass is still sending. It sends from a copy of the list, so an
                        // add during the pass does not disturb it.
                        final ArrayList<AdRecord> pending;
                        synchronized (ViewLogManager.this) {
                            boolean allSent = true;
                            for (AdRecord log : logs) {
                                allSent = allSent && log.cached;
                            }
                            if (logs.isEmpty()
                                    || DeviceInfo.getNetworkType().equals("")
                                    || !sendEnabled
                                    || allSent
                                    || sending) {
                                return;
                            }
                            sending = true;
                            // This is a shallow copy: the records are the same objects, so marking
                            // one as sent below also updates the stored list.
                            pending = new ArrayList<>(logs);
                        }
                        Iterator<AdRecord> iterator = pending.iterator();
                        HttpURLConnection connection = null;
                        try {
                            // sendEnabled is checked again for each record, so an addLog that
                            // begins mid-pass ends the pass early; the remaining unsent records
                            // wait for the next pass.
                            while (iterator.hasNext() && sendEnabled) {
                                AdRecord log = iterator.next();
                                if (log.cached) {
                                    continue;
                                }
                                URL viewLogApiUrl = new URL(endpoint);
                                connection = (HttpURLConnection) viewLogApiUrl
                                        .openConnection();
                                connection.setRequestMethod("POST");
                                connection
                                        .setRequestProperty("Content-Type",
                                                "application/x-www-form-urlencoded");
                                connection
                                        .setRequestProperty(
                                                "Content-Length",
                                                ""
                                                        + log.path.getBytes().length);
                                connection.setUseCaches(false);
                                connection.setDoInput(true);
                                connection.setDoOutput(true);

                                DataOutputStream dataOutputStream = new DataOutputStream(
                                        connection.getOutputStream()
                                );
                                // The record's path string is the form body; writeBytes writes the
                                // low byte of each char.
                                dataOutputStream.writeBytes(log.path);
                                dataOutputStream.flush();
                                dataOutputStream.close();

                                try {
                                    InputStream inputStream = connection
                                            .getInputStream();
                                    BufferedReader bufferedReader = new BufferedReader(
                                            new InputStreamReader(inputStream));
                                    StringBuffer stringBuffer = new StringBuffer();
                                    String line = null;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        stringBuffer.append(line);
                                        stringBuffer.append('\r');
                                    }
                                    bufferedReader.close();
                                    inputStream.close();
                                    String statusCode = String
                                            .valueOf(connection
                                                    .getResponseCode());
                                    // Only a 200 marks the record as sent; any other status or an
                                    // I/O error leaves it unsent for a later pass.
                                    if (statusCode.equals("200")) {
                                        log.cached = Boolean.TRUE;
                                        AdLog.logErrorIfDebug(
                                                "Send View Log",
                                                statusCode,
                                                null
                                        );
                                    }
                                } catch (IOException e) {
                                    AdLog.logErrorIfDebug(
                                            "Send View Log Exception",
                                            e.getMessage(),
                                            null
                                    );
                                } finally {
                                    connection.disconnect();
                                }
                            }
                        } catch (Exception e) {
                            AdLog.logErrorIfDebug(
                                    "Send View Log Exception",
                                    e.getMessage(),
                                    null
                            );
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            // Saves the cached flags set during this pass, then clears sending
                            // under the lock so the next pass can start.
                            saveLogs();
                            synchronized (ViewLogManager.this) {
                                sending = false;
                            }
                        }
                    }
                });
            }

        };
    }

    /**
     * Looks only at the newest record for the zone, scanning from the end. A view is allowed when
     * now is not before that record's createdAt, e.g. createdAt 10:05 with now 10:00 gives false.
     * A zone with no records is always allowed.
     */
    public synchronized boolean isViewAllowed(final Date now,
                                              final String zid) {
        AdRecord viewLog;
        for (int i = logs.size() - 1; i >= 0; i--) {
            viewLog = logs.get(i);
            if (viewLog.zoneId.equals(zid)) {
                return !now.before(viewLog.createdAt);
            }
        }
        return true;
    }

    /**
     * Counts the zone's records that are not optional and whose createdAt is still after now.
     */
    public synchronized int countPending(final Date now,
                                         final String zoneId) {
        int count = 0;
        for (AdRecord log : logs) {
            if (log.zoneId.equals(zoneId)) {
                if (!log.optional && now.before(log.createdAt)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A duplicate is one with an equal url, the signed view-log URL, found by a linear scan; each
     * call logs its result.
     */
    public final synchronized boolean hasLog(final AdRecord viewLog) {
        AdLog.logError("MaioViewLogManager", "", String.format(
                "viewLogToken: %s", viewLog.url), null);
        final String viewLogToken = viewLog.url;
        for (int index = 0; index < logs.size(); index++) {
            if (logs.get(index).url.equals(viewLogToken)) {
                AdLog.logError("MaioViewLogManager", "", "viewLog exists", null);
                return true;
            }
        }
        AdLog.logError("MaioViewLogManager", "", "viewLog does not exist", null);
        return false;
    }

    /**
     * Returns false only for a duplicate. A failure while trimming, adding or saving is swallowed,
     * and the call still returns true.
     */
    public synchronized boolean addLog(final AdRecord viewLog,
                                       final int logExpireMinutes) {
        if (hasLog(viewLog)) {
            return false;
        }
        // Holding the lock keeps a new pass from taking its copy, and clearing sendEnabled makes a
        // pass that is already sending stop after its current record. The finally below restores
        // the flag even after a failure.
        sendEnabled = false;
        try {
            removeOldLogs(logExpireMinutes);
            logs.add(viewLog);
            saveLogs();
            AdLog.logErrorIfDebug("Add Log", "", null);
        } catch (Exception e) {
        } finally {
            sendEnabled = true;
        }
        return true;
    }

    public final synchronized void initialize(final String endpoint,
                                              final int intervalSeconds) {
        // Runs start only while no timer exists. The file is created first; an empty new file
        // later loads as an empty list, because deserializing it fails and the failure is caught.
        if (timer == null) {
            File file = new File(logFilePath);
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (Exception e) {
                }
            }
            instance.start(endpoint, intervalSeconds);
        }
    }


    /**
     * Removes only records that are both sent and older than the cutoff. With 60 minutes and now
     * 12:00, the cutoff is 11:00, so a sent record from 10:30 goes while an unsent one from 10:30
     * stays.
     */
    public final synchronized void removeOldLogs(final int logExpireMinutes) {
        Calendar expireAt = Calendar.getInstance();
        expireAt.add(Calendar.MINUTE, -logExpireMinutes);
        AdRecord viewLog;
        ArrayList<AdRecord> expiredLogs = new ArrayList<>();
        for (int i = logs.size() - 1; i >= 0; i--) {
            viewLog = logs.get(i);
            if (expireAt.getTime().after(viewLog.createdAt)
                    && viewLog.cached) {
                expiredLogs.add(viewLog);
            }
        }
        if (!expiredLogs.isEmpty()) {
            logs.removeAll(expiredLogs);
        }
    }

    /**
     * Any failure, such as a missing, empty or unreadable file, yields an empty list.
     */
    public final synchronized ArrayList<AdRecord> loadLogs() {
        ArrayList<AdRecord> logs = new ArrayList<AdRecord>();
        try {
            FileInputStream fileIn = new FileInputStream(new File(logFilePath));
            try {
                ObjectInputStream objectIn = new ObjectInputStream(fileIn);
                logs = (ArrayList<AdRecord>) objectIn.readObject();
                objectIn.close();
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
        }
        return logs;
    }

    /**
     * Overwrites the file with the whole list each time; a failure only prints the stack trace and
     * leaves the in-memory list as it is.
     */
    public final synchronized void saveLogs() {
        try {
            FileOutputStream fileOut = new FileOutputStream(
                    new File(logFilePath));
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(logs);
            objectOut.close();
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
