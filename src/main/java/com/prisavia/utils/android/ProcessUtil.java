/*
 * Process helpers. They read the current process name from the proc filesystem and query the
 * system activity service for running processes and per-process memory. isMainProcess compares the
 * name of the process it runs in with the app package name, which is the default name of the main
 * process.
 */
package com.prisavia.utils.android;

import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class ProcessUtil {
    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess() {
        // 获取app包名
        String packageName = ContextUtil.getContext().getPackageName();

        // 获取当前进程id
        int pid = android.os.Process.myPid();

        // 获取当前进程名
        String processName = getProcessName(pid);

        // 如果当前进程名为null或者进程名等于app包名，则说明是主进程
        return processName == null || processName.equals(packageName);
    }

    /**
     * Reads /proc/<pid>/cmdline. String.trim strips the trailing NUL characters that pad the name.
     * Any failure is logged and yields an empty string.
     */
    public static String getProcessName(int pid) {
        try (FileReader fileReader = new FileReader("/proc/" + pid + "/cmdline");
             BufferedReader reader = new BufferedReader(fileReader)) {
            String line = reader.readLine();
            return line != null ? line.trim() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gets the system activity service through ContextUtil's context and returns its list of
     * running app processes.
     */
    public static List<android.app.ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningAppProcesses();
    }
    public static boolean isProcessRunning(String processName) {
        List<android.app.ActivityManager.RunningAppProcessInfo> runningProcesses = getRunningProcesses();
        for (android.app.ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // Exact, case-sensitive match on the full process name.
            if (processInfo.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Asks for the memory of one pid, so the returned array holds at most one entry. An empty
     * result becomes null.
     */
    public static Debug.MemoryInfo getProcessMemoryInfo(int pid) {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});
        return memoryInfoArray.length > 0 ? memoryInfoArray[0] : null;
    }
}
