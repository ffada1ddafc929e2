/*
 * Runs periodic jobs on one background thread. startService stores a BrarivikTask under a tag and
 * starts the thread on first use. The thread wakes about once a second, advances each task's tick
 * and calls the task's listener when the tick reaches its timeout. The task map is shared between
 * callers and the thread and is guarded by mTaskLock, so listeners run on the timer thread while
 * that lock is held.
 */
package com.brarivik.ycapi.BrarivikService;

import com.brarivik.ycapi.BrarivikClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现定时器服务
 *
 */

public class BrarivikService {

   private static BrarivikService mInstance = null;
   private BrarivikClient mClient = null;
   private MutliThread mMutliThread = null;
   /**
    * Keyed by tag, so one tag holds at most one task at a time.
    */
   private Map<String, BrarivikTask> mTasks = new HashMap<String, BrarivikTask>();
   private final String mTaskLock = "TaskLock";

   public BrarivikService() {
         mClient = null;

   }

   public BrarivikService(BrarivikClient client) {
       mClient = client;
   }


   public void setClient(BrarivikClient client) {
      mClient = client;
   }


   public static BrarivikService Instance() {
      if (mInstance == null)
       mInstance = new BrarivikService();
      return mInstance;
   }

   @Override
   protected void finalize() throws Throwable {
      super.finalize();
   }

    /**
     * 开启定时任务
     */
   public void startService(String serviceTag, Object param, int timeout, BrarivikServiceListener listener) {
      // The thread is created once per service instance and later tasks reuse it.
      if (mMutliThread == null) {
         mMutliThread = new MutliThread();
         mMutliThread.start();
      }

      BrarivikTask task = new BrarivikTask(param, timeout, listener);

      synchronized (mTaskLock) {
          // put replaces any task already under this tag, so its count restarts at zero.
          mTasks.put(serviceTag, task);
      }
   }

    /**
     * 停止定时器
     */
   public void stopService(String serviceTag) {
       synchronized (mTaskLock) {
           if (mTasks.containsKey(serviceTag)) {
               mTasks.remove(serviceTag);
           }
       }
   }

   public class MutliThread extends Thread {
      boolean mContinue = true;

      public void shutdown() {
          this.mContinue = false;
      }

      public void run() {
         while (this.mContinue) {
             synchronized(mTaskLock) {
                  for (Map.Entry<String, BrarivikTask> entry:mTasks.entrySet()) {

                      // With timeout 5, a new task goes 0→1…4→5 over five passes and fires on the
                      // sixth; the tick is then reset to 0, so it fires on every sixth pass after
                      // that. Timeout 0 fires on every pass.
                      if (entry.getValue().timeout()) {
                          BrarivikServiceListener listener = entry.getValue().getListener();
                          listener.onService(entry.getValue().getParams());
                          entry.getValue().setTick(0);
                      } else {
                        entry.getValue().setTick(entry.getValue().getTick()+1);
                      }
                  }
             }

            try {
                // An interrupt only cuts this pause short; the loop keeps running while mContinue
                // is true.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
         }

      }
   }
}
