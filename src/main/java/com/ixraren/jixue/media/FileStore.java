/*
 * Reads and writes whole text files by name through a lazily created singleton, in a data path and
 * a cache path both resolved by FileUtil. Each write deletes the old file and writes the string's
 * bytes. If anything throws, it closes the stream and deletes the path again. Reads return
 * FileUtil's text for the path, or an empty string on any exception. Reads and writes share the
 * instance lock; fileExists does not take it.
 */
package com.ixraren.jixue.media;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.FileUtil;

import java.io.FileOutputStream;

public class FileStore
{
  private static FileStore instance;

  private FileStore()
  {
  }

  public static FileStore getInstance()
  {
    if (instance == null)
      synchronized (FileStore.class)
      {
        if (instance == null)
          instance = new FileStore();
      }
    return instance;
  }

  public boolean fileExists(String name)
  {
    return FileUtil.fileExists(FileUtil.getDataPath(name));
  }

  public synchronized void writeFile(String name, String content)
  {
    String path = FileUtil.getDataPath(name);
    FileUtil.deleteFile(path);
    FileOutputStream out = null;
    try
    {
      out = new FileOutputStream(path);
      // getBytes uses the platform default charset, which is UTF-8 on Android.
      out.write(content.getBytes());
      out.close();
      return;
    }
    catch (Exception e)
    {
      if (TupoApplication.debug)
        e.printStackTrace();
      // out is null when the stream could not be opened, so only an opened stream is closed.
      if (out != null)
        try
        {
          out.close();
        }
        catch (Exception ignored)
        {
        }
      FileUtil.deleteFile(path);
    }
  }

  public synchronized String readFile(String name)
  {
    String content;
    try
    {
      content = FileUtil.readTrimmedLinesConcat(FileUtil.getDataPath(name));
      return content;
    }
    catch (Exception e)
    {
      if (TupoApplication.debug)
        e.printStackTrace();
      content = "";
    }
    return content;
  }

  public synchronized void writeFileAt(String name, String content)
  {
    // Same steps as writeFile, but under the cache path.
    String path = FileUtil.getCachePath(name);
    FileUtil.deleteFile(path);
    FileOutputStream out = null;
    try
    {
      out = new FileOutputStream(path);
      out.write(content.getBytes());
      out.close();
      return;
    }
    catch (Exception e)
    {
      if (TupoApplication.debug)
        e.printStackTrace();
      if (out != null)
        try
        {
          out.close();
        }
        catch (Exception ignored)
        {
        }
      FileUtil.deleteFile(path);
    }
  }

  public synchronized String readFileAt(String name)
  {
    String content;
    try
    {
      content = FileUtil.readTrimmedLinesConcat(FileUtil.getCachePath(name));
      return content;
    }
    catch (Exception e)
    {
      if (TupoApplication.debug)
        e.printStackTrace();
      content = "";
    }
    return content;
  }
}
