package com.valtabex.logview.serial;

/**
 * Runnable that has a SerialReader read its input
 *
 */
final class WorkerRunnable implements Runnable
{
  private SerialReader worker;

  /**
   * Constructor for the worker class
   *
   * @param newWorker The SerialReader whose input is read by this runnable
   */
  WorkerRunnable(SerialReader newWorker)
  {
    worker = newWorker;
  }

  // Overriden abstract methods

  /**
   * Has the SerialReader read its input
   */
  @Override
  public final void run()
  {
    // readInput runs on whichever thread executes this runnable, not on the thread that built it.
    worker.readInput();
  }
}
