/*
 * Process-wide executor that sends plain tasks to a bounded ThreadPoolExecutor, delayed and
 * periodic tasks to a separate ScheduledThreadPoolExecutor, and UI work to a Handler on the main
 * looper. The ExecutorService methods (execute, submit, invokeAll, invokeAny) go to the general
 * pool, the schedule methods go to the scheduled pool, and shutdown and shutdownNow stop both. The
 * single instance is created lazily through getInstance.
 */
package com.prisavia.mediation.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadPool implements ExecutorService, ScheduledExecutorService {
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler;
    private final ScheduledThreadPoolExecutor scheduledExecutor;

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * makes the creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final ThreadPool instance = new ThreadPool();
    }

    private ThreadPool() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        int corePoolSize = cpuCount + 1;
        // With 4 CPUs the core size is 5 and the maximum is 9. Threads beyond the core start only
        // after the 1024-slot queue is full, and once the queue is full and all 9 threads are
        // busy, execute throws RejectedExecutionException under the default policy.
        int maximumPoolSize = cpuCount * 2 + 1;
        long keepAliveTime = 30;
        TimeUnit unit = TimeUnit.SECONDS;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(1024);
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // The scheduled pool runs with a fixed thread count equal to the general pool's core size.
        scheduledExecutor = new ScheduledThreadPoolExecutor(corePoolSize);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadPool getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public void shutdown() {
        executor.shutdown();
        scheduledExecutor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        List<Runnable> pending = executor.shutdownNow();
        // Tasks still waiting in both pools are returned together, with the general pool's tasks
        // first.
        pending.addAll(scheduledExecutor.shutdownNow());
        return pending;
    }

    @Override
    public boolean isShutdown() {
        // This, isTerminated and awaitTermination look only at the general pool, so they report
        // nothing about scheduled tasks that are still running.
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws
            InterruptedException {
        return executor.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit
            unit) throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws ExecutionException, InterruptedException {
        return executor.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit
            unit) throws ExecutionException, InterruptedException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return executor.submit(task, result);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public void runOnUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runOnUIThread(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // The delay is in milliseconds, as postDelayed expects. Zero or a negative delay takes the
        // immediate path, so on the main thread the runnable runs synchronously.
        if (delay <= 0) {
            runOnUIThread(runnable);
        } else {
            mainHandler.postDelayed(runnable, delay);
        }
    }
}
