/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed and
 * keeps the handler it replaced. On a crash it writes the stack trace, each cause and
 * ParamsUtils.extInfo to a timestamped file under the app's files/crash directory. It then hands
 * the throwable to the previous handler, so the platform's normal crash handling still runs.
 */
package com.quatetra.sdk;

import android.content.Context;

import com.quatetra.sdk.request.ParamsUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured before the replacement in the constructor so that uncaughtException can chain to
     * it.
     */
    public final Thread.UncaughtExceptionHandler mDefaultHandler;
    public final Context mContext;

    public CrashHandler(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        handleCrash(throwable);
        // The log file is written first, then the crash is passed on to whichever handler was
        // installed before.
        mDefaultHandler.uncaughtException(thread, throwable);
    }

    private void handleCrash(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // After the top-level trace, each cause in the chain is printed again as its own full
        // trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = stringWriter.toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Stack trace: \n").append(result).append("\n");
        stringBuilder.append("Ext info: \n").append(ParamsUtils.extInfo);
        // Names have one-second resolution, so a second crash within the same second overwrites
        // the earlier file, since FileWriter truncates.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String path = time + ".log";

        File crashDir = new File(mContext.getFilesDir(), "crash");
        if (!crashDir.exists()) {
            // mkdir creates only the final directory; the app's files directory is its parent.
            crashDir.mkdir();
        }
        File crashFile = new File(crashDir, path);
        try (FileWriter writer = new FileWriter(crashFile)) {
            writer.write(stringBuilder.toString());
            writer.flush();
        } catch (IOException ignored) {
        }
    }
}
