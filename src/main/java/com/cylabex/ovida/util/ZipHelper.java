/*
 * Lists, builds and extracts zip archives with java.util.zip, printing progress to standard
 * output. The three static methods work on their own and share no state. Each opens its archive or
 * streams, does its work inside try, and closes them in finally, so they are released even when an
 * exception propagates. viewZip and extractZip take a command-line style array whose args[0] is
 * the archive path, and extractZip reads args[1] as the entry name.
 */
package com.cylabex.ovida.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip compression utility
 */
public class ZipHelper {

  /**
   * Display the contents of a zip file
   *
   * @param args
   *            the entry point arguments
   * @exception IOException
   *                standard argument
   */
  public static void viewZip(final String args[]) throws IOException {
    // An empty args array throws ArrayIndexOutOfBoundsException here, before anything is opened.
    final ZipFile zipFile = new ZipFile(args[0]);
    try {
      final Enumeration entries = zipFile.entries();

      while (entries.hasMoreElements()) {
        final ZipEntry zipEntry = (ZipEntry) entries.nextElement();
        System.out.println(zipEntry.getName());
      }
    } finally {
      zipFile.close();
    }
  }

  /**
   * Write an array of files into a zip file
   *
   * @param zipName
   *            of zip file to create
   * @param fileNames
   *            to compress into zip file
   * @exception IOException
   *                standard exception
   */
  public static void makeZip(final String zipName, final String fileNames[])
      throws IOException {
    final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipName));
    System.out.println(zipName + " created.");
    try {
      // One buffer is reused for every file, and each pass writes only bytesRead bytes, so a final
      // partial read of 300 bytes writes exactly 300.
      final byte[] buffer = new byte[1024];
      for (final String fileName : fileNames) {
        try {
          final FileInputStream fileInputStream = new FileInputStream(fileName);
          try {
            // The entry is named with the path exactly as given, so "dir/a.txt" keeps its
            // directory part inside the archive.
            final ZipEntry zipEntry = new ZipEntry(fileName);
            zipOutputStream.putNextEntry(zipEntry);

            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
              zipOutputStream.write(buffer, 0, bytesRead);
            }
            System.out.println(zipEntry.getName() + " added.");
          } catch (final Exception ex) {
            System.out.println(ex);
            // Rethrowing stops the loop, so later files are not added, while the outer finally
            // still closes the archive.
            throw ex;
          } finally {
            fileInputStream.close();
          }
        } catch (final IOException eye) {
          System.out.println(eye);
          throw eye;
        }
      }
    } finally {
      // Closing the ZipOutputStream writes the archive's central directory; without it the zip
      // cannot be read.
      zipOutputStream.close();
      System.out.println(zipName + " closed.");
    }
  }

  /**
   * Extract files from zip file
   *
   * @param args
   *            the entry point arguments
   * @exception IOException
   *                standard argument
   */
  public static void extractZip(final String args[]) throws IOException {
    final String zipName = args[0];
    final String entryName = args[1];

    final ZipFile zipFile = new ZipFile(zipName);
    System.out.println(zipName + " opened.");
    try {
      final ZipEntry zipEntry = zipFile.getEntry(entryName);
      if (zipEntry != null) {
        // Canonical paths resolve ".." and symbolic links, so an entry such as "../x" is seen as
        // lying outside the working directory and rejected.
        final File baseDirectory = new File(".").getCanonicalFile();
        final File outputFile = new File(baseDirectory, zipEntry.getName()).getCanonicalFile();
        // Path.startsWith compares whole name elements, so "/base2/f" does not count as inside
        // "/base".
        if (!outputFile.toPath().startsWith(baseDirectory.toPath())) {
          throw new IOException("Entry is outside of the target directory: "
              + zipEntry.getName());
        }
        final InputStream inputStream = zipFile.getInputStream(zipEntry);
        try {
          final FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
          try {
            final byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
              fileOutputStream.write(buffer, 0, bytesRead);
            }
            System.out.println(zipEntry.getName() + " extracted.");
          } finally {
            fileOutputStream.close();
          }
        } finally {
          inputStream.close();
        }
      } else {
        // A missing entry is only reported, and the method returns normally.
        System.out.println(entryName + " not found.");
      }
    } finally {
      zipFile.close();
      System.out.println(zipName + " closed.");
    }
  }
}
