/*
 * Runs one background thread, created on the first start call. Every pollInterval ms the thread
 * walks the static task list, and for each task whose getSource is null it calls isActive and sets
 * the current handler as its listener. The task list and handler are static, so every caller
 * shares them, and addTask may run at any time. An error from one task is logged and the loop
 * moves on. An error around a whole pass causes a 75 ms pause before the next pass.
 */
package unnamed;

import java.util.Vector;

/**
 * Periodically hands the registered tasks that have no model yet to the
 * current listener.
 */
public final class TaskRunner implements Runnable {
   private static long taskDelay = 30000;
   /**
    * 30000 ms means one pass every 30 seconds, plus the time the pass itself takes.
    */
   private static long pollInterval = 30000;

   private static Vector tasks = new Vector();

   private static SourceListener handler;
   private static TaskRunner instance = null;
   private static boolean stopped = false;

   private TaskRunner() {
      Thread th = Util.newThread(this);
      th.start();
   }

   /**
    * Clears stopped, installs the handler and calls its onInstalled. The thread starts only on the
    * first call; later calls just swap the handler.
    */
   public synchronized static void start(SourceListener handler) {
      try {
         stopped = false;
         TaskRunner.handler = handler;
         // onInstalled runs on the new handler before the thread is created, both on the first
         // call and on later calls.
         handler.onInstalled();
         if (instance == null) {
            instance = new TaskRunner();
         }
      }
      catch (final Throwable e) {
         e.printStackTrace();
      }
   }

   public static void addTask(SourceProvider task) {
      try {
         tasks.addElement(task);
      }
      catch (final Throwable e) {
         e.printStackTrace();
      }
   }

   public void run() {
      while (true) {
         try {
            // tasks.size() is read on every step, so a task added during a pass is still visited
            // in that pass.
            for (int i = 0; i < tasks.size(); i++) {
               try {
                  SourceProvider task = (SourceProvider) tasks.elementAt(i);
                  if (task.getSource() == null) {
                     task.isActive();
                     // A task whose getSource stays null gets the handler again on every pass.
                     task.setListener(handler);
                  }
               }
               catch (Throwable error) {
                  error.printStackTrace();
               }
            }
            Thread.sleep(pollInterval);
         }
         catch (final Throwable e) {
            e.printStackTrace();
            try {
               Thread.sleep(75);
            }
            catch (final InterruptedException ie) {
               ie.printStackTrace();
            }
         }
      }
   }
}
