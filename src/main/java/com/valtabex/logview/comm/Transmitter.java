/*
 * Writes outgoing data to an output stream from its own thread. run loops while running and takes
 * from three queues in a fixed order: strings first, then short arrays, then single characters. It
 * pauses through AppUtils.sleep when all three are empty, and send fills only the string queue.
 * Each write waits a bounded time on a one-permit semaphore and afterwards replaces it with a
 * fresh one, while releaseSemaphore frees a permit on the current one. start launches the thread,
 * and close stops the loop and closes the streams.
 */
package com.valtabex.logview.comm;

import com.valtabex.logview.util.AppUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Transmitter
  implements Runnable
{
  private static Log log = LogFactory.getLog(Transmitter.class);
  
  private OutputStream outputStream;
  private BufferedWriter bufferedWriter;
  private OutputStreamWriter streamWriter;

  /**
   * Strings from send, drained one whole message per loop pass ahead of the other two queues.
   */
  private ConcurrentLinkedQueue charQueue = new ConcurrentLinkedQueue();
  private ConcurrentLinkedQueue shortQueue = new ConcurrentLinkedQueue();
  private ConcurrentLinkedQueue byteQueue = new ConcurrentLinkedQueue();

  /**
   * Volatile so the loop thread sees close clearing it; also keeps IO errors from being logged
   * once closed.
   */
  private volatile boolean running = true;
  private Thread thread = null;
  /**
   * Per-character pause handed to AppUtils.sleep; zero or a negative value writes without pausing.
   */
  private int delay = -1;
  
  private volatile Semaphore semaphore = new Semaphore(1, true);

  public Transmitter(OutputStream outputStream, int delay) {
    this.outputStream = outputStream;
    this.delay = delay;
    streamWriter = new OutputStreamWriter(this.outputStream);
    bufferedWriter = new BufferedWriter(this.streamWriter);
  }

  @Override
public void run()
  {
    while (running) {
      if (null != charQueue.peek()) {
        try {
          String message = (String)charQueue.poll();
          transmit(message);
          Thread.yield();
        }
        catch (Exception e) {
          log.error(new StringBuilder().append("Exception transmitting: ").append(e).toString());
        }
      }
      else if (null != shortQueue.peek()) {
        try {
          // The delay is zeroed around writeShorts so the raw bytes are buffered without pauses,
          // then restored.
          int cachedDelay = delay;
          
          delay = 0;
          short[] msg = (short[])shortQueue.poll();
          writeShorts(msg);
          
          delay = cachedDelay;
          Thread.yield();
        }
        catch (Exception e) {
          log.error(new StringBuilder().append("Exception transmitting: ").append(e).toString());
        }
      }
      else if (null != byteQueue.peek()) {
        try {
          Character c = (Character)byteQueue.poll();
          transmit((char) c);
          Thread.yield();
        }
        catch (Exception e) {
            log.error(new StringBuilder().append("Exception transmitting: ").append(e).toString());
        }
      }
      else {
        AppUtils.sleep(25);
      }
    }
  }

  public final void releaseSemaphore() {
    semaphore.release();
  }
  
  public final void send(String message) {
    charQueue.add(message);
  }
  
  private void transmit(String message)
  {
    log.debug("transmit called");
    if (message == null) {
        return;
    }
    try {
      log.debug("waiting for output buffer...");
      // The wait is bounded: after 25 seconds writing goes on whether or not a permit was
      // obtained.
      semaphore.tryAcquire(25, TimeUnit.SECONDS);
      
      log.debug(new StringBuilder().append("Sending: ").append(message).append("<--").toString());
      
      // A leading asterisk is stripped before the message is examined, so "*" alone sends just a
      // carriage return.
      if (message.startsWith("*")) {
          message = message.substring(1);
      }
      if (message.length() == 0 || message.equals("\n")) {
        log.debug("sending carriage return");
        bufferedWriter.write('\r');
        bufferedWriter.flush();
        semaphore = new Semaphore(1, true);
      }
      else if (message.charAt(message.length() - 1) == '\n') {
        log.debug("stripping carriage return");
        String tmp = message.toUpperCase();
        byte[] byteBuffer = tmp.getBytes();
        String line = new String(byteBuffer, 0, byteBuffer.length - 1);
        if (delay > 0) {
          for (int x = 0; x < line.length(); x++) {
            bufferedWriter.write(line.charAt(x));
            AppUtils.sleep(delay);
          }
        }
        else {
          for (int x = 0; x < line.length(); x++) {
            bufferedWriter.write(line.charAt(x));
          }
        }
        bufferedWriter.write('\r');
        bufferedWriter.flush();
        semaphore = new Semaphore(1, true);
      }
      else if (message.charAt(message.length() - 1) == '\f') {
          log.debug("stripping form-feed");
          String line = message.substring(0, message.length() - 1);
          if (delay > 0) {
              for (int x = 0; x < line.length(); x++) {
                  bufferedWriter.write(line.charAt(x));
                  AppUtils.sleep(delay);
              }
          }
          else {
              for (int x = 0; x < line.length(); x++) {
                  bufferedWriter.write(line.charAt(x));
              }
          }
          bufferedWriter.flush();
          semaphore = new Semaphore(1, true);
      }
      else {
        // With a delay, each character is flushed and followed by a pause; a one-character message
        // is written at once even when a delay is set. Either way, a carriage return ends the
        // message.
        if (delay > 0 && message.length() > 1) {
            log.debug("writing to output buffer with delay");
            for (int x = 0; x < message.length(); x++) {
                bufferedWriter.write(message.charAt(x));
                bufferedWriter.flush();
                semaphore = new Semaphore(1, true);
                AppUtils.sleep(delay);
            }
        }
        else {
            log.debug(new StringBuilder().append("writing message to output buffer: ").append(message).toString());
            bufferedWriter.write(message);
        }
        bufferedWriter.write('\r');
        bufferedWriter.flush();
        semaphore = new Semaphore(1, true);
      }
    }
    catch (IOException e) {
      // IO errors after close has cleared running are expected and not logged.
      if (running) {
        log.error(new StringBuilder().append("Cannot write message to output stream: ").append(message).toString());
      }
    }
    catch (Exception e) {
      log.error(new StringBuilder().append("ERROR transmitting message: ").append(message).append(" Error: ").append(e).toString());
    }
  }
  
  private void transmit(char character)
  {
    // Characters that Java does not define are dropped without being sent.
    if (!Character.isDefined(character)) {
      return;
    }
    log.debug(new StringBuilder().append("transmit (bytes) called - char = ").append(character).toString());
    try {
      semaphore.tryAcquire(500, TimeUnit.MILLISECONDS);
      bufferedWriter.write(character);
      bufferedWriter.flush();
      semaphore = new Semaphore(1, true);
    }
    catch (IOException e) {
      if (running) {
        log.error(new StringBuilder().append("Cannot write character to output stream: ").append(character).toString());
      }
    }
    catch (Exception e) {
      log.error(new StringBuilder().append("ERROR transmitting character: ").append(character).append(", Error: ").append(e).toString());
    }
  }
  
  private void writeShorts(short[] msg_)
  {
    if (msg_ == null) {
      return;
    }
    try {
      semaphore.tryAcquire(500, TimeUnit.MILLISECONDS);
      // Each short keeps only its low 8 bits when written; the bytes are collected and sent in one
      // write straight to the output stream, bypassing the buffered writer.
      ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream(msg_.length);

      if (delay > 0) {
        for (int x = 0; x < msg_.length; x++) {
          byteArrayOut.write(msg_[x]);
          AppUtils.sleep(delay);
        }
      }
      else {
        for (int x = 0; x < msg_.length; x++) {
          byteArrayOut.write(msg_[x]);
        }
      }
      byteArrayOut.writeTo(this.outputStream);
      this.outputStream.flush();
      byteArrayOut.flush();
      
      semaphore = new Semaphore(1, true);
    }
    catch (IOException e) {
      if (running) {
          log.error("Cannot write message to output stream: Row Data");
      }
    }
    catch (Exception e) {
        log.error(new StringBuilder().append("ERROR transmitting message: Row Data Error: ").append(e).toString());
    }
  }

  /**
   * Always sets running and starts a new thread; the short sleep gives the loop time to begin
   * before the caller continues.
   */
  public final synchronized void start()
  {
    if (running) {
      running = false;
    }
    running = true;
    thread = new Thread(this);
    thread.start();
    AppUtils.sleep(100);
    Thread.yield();
  }

  public final void close()
  {
    // Cleared first so the loop ends and write failures caused by the closing streams are not
    // logged.
    running = false;
    try {

      bufferedWriter.close();
      streamWriter.close();
      outputStream.close();
    }
    catch (IOException e) {
      log.error(new StringBuilder().append("Exception closing transmitter: ").append(e).toString());
    }
  }
}
