/*
 * Writes text to files and reads files back as lines, both in the platform default charset. Errors
 * are printed to standard error, not thrown, so a caller sees a failure only as a missing, empty
 * or partial result.
 */
package de.teltavia.lskat.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class FileIO {

  /**
   * FileWriter truncates the file on opening, so an IOException during the write can leave it
   * empty or partly written.
   */
  public static void write(String filename, StringBuffer string){
    BufferedWriter bufferedWriter = null;
    FileWriter fileWriter         = null;

    try {
      fileWriter     = new FileWriter(filename);
      bufferedWriter = new BufferedWriter(fileWriter);

      bufferedWriter.write(string.toString());

    } catch ( IOException e) {
      e.printStackTrace();
    } finally {
      // Closing the BufferedWriter first flushes its buffered text into fileWriter; the second
      // close matters when the BufferedWriter was never created.
      closeQuietly(bufferedWriter);
      closeQuietly(fileWriter);
    }
  }

  public static void write(String filename, StringBuilder string){
    BufferedWriter bufferedWriter = null;
    FileWriter fileWriter         = null;

    try {
      fileWriter     = new FileWriter(filename);
      bufferedWriter = new BufferedWriter(fileWriter);

      bufferedWriter.write(string.toString());

    } catch ( IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(bufferedWriter);
      closeQuietly(fileWriter);
    }
  }



  /**
   * Returns the lines without their terminators; a missing or unreadable file gives an empty list,
   * and a failure partway through gives the lines read so far.
   */
  public static List<String> read(String filename){
    List<String> s = new LinkedList<String>();

    System.nanoTime();
    BufferedReader br = null;
    InputStreamReader isr = null;
    try {
      isr = new InputStreamReader(new FileInputStream(filename));
      br = new BufferedReader(isr);

      String sCurrentLine;

      while ((sCurrentLine = br.readLine()) != null) {
        s.add(sCurrentLine);
      }
    } catch (Exception e) {
      System.err.println("Error Exception x " + e );
      e.printStackTrace();
    } finally {
      closeQuietly(br);
      closeQuietly(isr);
    }
    return s;
  }

  /**
   * Closes a non-null resource, printing rather than throwing any failure, so the finally blocks
   * above always finish.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (Exception ex) {
      System.err.println("Exception during Resource.close() " + ex );
    }

  }
}
