/*
 * Static logger that sends messages to logcat, to a log file under external storage that is
 * replaced daily, or to both. init sets the level, output mode and app name, builds the log
 * directory and removes stale lock files. It must run first: before it, level is 0 and every call
 * is dropped. The public level methods check the configured level, then log or logWithThrowable
 * choose destinations by output. File writes build a LogRecord, switch the FileHandler to a new
 * file when the day of month changes, and format lines through LogFormatter. All file state is
 * static and shared by every caller.
 */
package com.bralevik.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class OmLogger {

    /**
     * Refreshed on each file write; rotateFile reads its day to set lastDay.
     */
    private static Calendar calendar = Calendar.getInstance();
    /**
     * Day of month of the current log file; 0 never matches a real day (1 to 31), so the first
     * file write always opens a file.
     */
    private static int lastDay = 0;
    /**
     * Threshold where 1 is error, 3 info, 4 debug and 5 verbose; a message passes when level is at
     * least its number, so a level of 3 keeps error and info only.
     */
    private static int level;
    private static boolean fileEnabled;
    /**
     * 0 is logcat only, 1 file only, 2 both; any other value logs nothing.
     */
    private static int output;
    private static String appName;
    private static String logDir;
    /**
     * Null until the first file write calls rotateFile.
     */
    private static FileHandler fileHandler;
    private static String fileName;

    public static void debug(String TAG, String msg) {
        if (level >= 4) {
            log(4, TAG, msg);
        }
    }

    public static void error(String TAG, String msg) {
        if (level >= 1) {
            log(1, TAG, msg);
        }
    }

    public static void errorWithException(String TAG, String msg, Throwable ex) {
        if (level >= 1) {
            logWithThrowable(1, TAG, msg, ex);
        }
    }

    public static void info(String TAG, String msg) {
        if (level >= 3) {
            log(3, TAG, msg);
        }
    }

    public static void verbose(String TAG, String msg) {
        if (level >= 5) {
            log(5, TAG, msg);
        }
    }

    public static void init(int logLevel, int output, String appName) {
        // Spaces become underscores because the name is used in both the directory and file names,
        // e.g. "My App" gives .../My_App/logs/.
        OmLogger.appName = appName.replace(" ", "_");
        level = logLevel;

        if (level > 0) {
            fileEnabled = true;
        } else
            fileEnabled = false;

        OmLogger.output = output;

        logDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath().concat("/").concat(OmLogger.appName).concat("/logs/");

        if(fileEnabled) {
            // The directory is created only when logging is on and file output is selected.
            if ((OmLogger.output == 1 || OmLogger.output == 2) && !new File(logDir).exists()) {
                new File(logDir).mkdirs();
            }
        }

        // If the directory does not exist, listFiles yields null and cleanLockFiles returns false.
        cleanLockFiles();
    }

    private static void logWithThrowable(int msgLogLevel, String TAG, String msg, Throwable ex) {
        switch (output) {
            case 0: {
                logcatWithThrowable(msgLogLevel, TAG, msg, ex);
            }
            break;
            case 1: {
                writeFileWithThrowable(level, TAG, msg, ex);
            }
            break;
            case 2: {
                writeFileWithThrowable(level, TAG, msg, ex);
                logcatWithThrowable(msgLogLevel, TAG, msg, ex);
            }
            break;
        }

    }

    private static void log(int msgLogLevel, String TAG, String msg) {
        switch (output) {
            case 0: {
                logcat(msgLogLevel, TAG, msg);
            }
            break;
            case 1: {
                writeToFile(msgLogLevel, TAG, msg);
            }
            break;
            case 2: {
                writeToFile(msgLogLevel, TAG, msg);
                logcat(msgLogLevel, TAG, msg);
            }
            break;
        }
    }

    private static void logcatWithThrowable(int msgLevel, String TAG, String msg, Throwable ex) {
        switch (msgLevel) {
            case 1: {
                Log.e(TAG, msg, ex);
                break;
            }
            case 2: {
                Log.w(TAG, msg, ex);
                break;
            }
            case 3: {
                Log.i(TAG, msg, ex);
                break;
            }
            case 4: {
                Log.d(TAG, msg, ex);
                break;
            }
            case 5: {
                Log.v(TAG, msg, ex);
                break;
            }
        }
    }

    private static void logcat(int msgLevel, String TAG, String msg) {
        switch (msgLevel) {
            case 1: {
                Log.e(TAG, msg);
                break;
            }
            case 2: {
                Log.w(TAG, msg);
                break;
            }
            case 3: {
                Log.i(TAG, msg);
                break;
            }
            case 4: {
                Log.d(TAG, msg);
                break;
            }
            case 5: {
                Log.v(TAG, msg);
                break;
            }
        }
    }

    private static void writeFileWithThrowable(int msgLevel, String TAG, String msg, Throwable ex) {
        // Appends the full stack trace on a new line so the file keeps it in one record.
        msg = msg.concat("\n").concat(stackTraceToString(ex));
        writeToFile(msgLevel, TAG, msg);
    }

    private static void writeToFile(int msgLevel, String TAG, String msg) {
        String form = "Tag: %1$s | %2$s";
        try {
            // Level.OFF is only a default: message level 0 returns without writing, 1 to 5 replace
            // it (debug maps to FINER, verbose to ALL), and any other number keeps OFF and is
            // still written.
            LogRecord logRecord = new LogRecord(Level.OFF, String.format(form, TAG, msg));
            switch (msgLevel) {
                case 0: {
                    return;
                }
                case 1: {
                    logRecord = new LogRecord(Level.SEVERE, String.format(form, TAG, msg));
                    break;
                }
                case 2: {
                    logRecord = new LogRecord(Level.WARNING, String.format(form, TAG, msg));
                    break;
                }
                case 3: {
                    logRecord = new LogRecord(Level.INFO, String.format(form, TAG, msg));
                    break;
                }
                case 4: {
                    logRecord = new LogRecord(Level.FINER, String.format(form, TAG, msg));
                    break;
                }
                case 5: {
                    logRecord = new LogRecord(Level.ALL, String.format(form, TAG, msg));
                    break;
                }
            }

            // The lock covers the day check, the file switch and publish together, so concurrent
            // writers cannot publish to a handler that is being closed.
            synchronized (OmLogger.class) {
                calendar = Calendar.getInstance();
                // A new file is opened when the day of month differs from the one recorded at the
                // last switch.
                if (lastDay != calendar.get(Calendar.DAY_OF_MONTH)) {
                    rotateFile();
                }

                fileHandler.publish(logRecord);
                fileHandler.flush();
            }
        } catch (IOException e) {
            Log.e("OMCommonLog", "Cannot open log file");
        }
    }

    private static synchronized void rotateFile() throws IOException {

        if (fileHandler != null) {
            fileHandler.close();
        }

        // The timestamp down to seconds makes each switch create a separate file, named like
        // App_dd-MM-yyyy_HH-mm-ss.log.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.US);

        long time = System.currentTimeMillis();
        Date date = new Date(time);

        fileName = appName
                + "_"
                + sdf.format(date)
                + ".log";

        // Opens in append mode; the custom formatter replaces FileHandler's default XML output.
        fileHandler = new FileHandler(logDir + fileName, true);
        fileHandler.setFormatter(new LogFormatter());

        // Uses the calendar that writeToFile set just before, so lastDay matches the day that
        // triggered the switch.
        lastDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Writes each record as one line: date and time, thread id, then the message, which already
     * carries the tag.
     */
    private static class LogFormatter extends Formatter {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

        @Override
        public String format(LogRecord record) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(dateFormat.format(new Date(record.getMillis()))).append(" | ");
            stringBuffer.append(record.getThreadID()).append(" | ");
            stringBuffer.append(record.getMessage()).append("\n");

            return (stringBuffer.toString());
        }
    }

    /**
     * Deletes the lock files that FileHandler leaves beside log files, matched by names containing
     * both the app name and lck; returns false if the directory cannot be listed or any step
     * throws.
     */
    public static boolean cleanLockFiles() {
        try {
            File logDir = new File(OmLogger.logDir) ;

            File[] listOfFiles = logDir.listFiles();

            for(int i = 0 ; i < listOfFiles.length; i ++){

                if(listOfFiles[i].getName().contains(appName)){
                    if(listOfFiles[i].getName().contains("lck")){
                        listOfFiles[i].delete() ;
                    }
                }
            }
        } catch (Exception e ) {
            return false ;
        }
        return true ;
    }

    /**
     * Captures the same text that printStackTrace writes to the console.
     */
    public static String stackTraceToString(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        return writer.toString();
    }
}
