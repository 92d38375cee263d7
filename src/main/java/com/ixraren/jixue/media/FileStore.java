package com.ixraren.jixue.media;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.FileUtil;

import java.io.FileOutputStream;

/**
 * Singleton that reads and writes whole text files under the data and cache paths. All read and
 * write methods share one lock.
 */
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

  public boolean fileExists(String paramString)
  {
    return FileUtil.fileExists(FileUtil.getDataPath(paramString));
  }

  public synchronized void writeFile(String paramString1, String paramString2)
  {
    String str = FileUtil.getDataPath(paramString1);
    // The old file is deleted first, so a failed write leaves no file rather than the previous
    // content.
    FileUtil.deleteFile(str);
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(str);
      // getBytes encodes with the platform default charset.
      localFileOutputStream.write(paramString2.getBytes());
      localFileOutputStream.close();
      return;
    }
    catch (Exception localException)
    {
      if (TupoApplication.debug)
        localException.printStackTrace();
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (Exception localException2)
        {
        }
      // A partly written file is removed rather than kept.
      FileUtil.deleteFile(str);
    }
  }

  public synchronized String readFile(String paramString)
  {
    String str;
    try
    {
      str = FileUtil.readTrimmedLinesConcat(FileUtil.getDataPath(paramString));
      return str;
    }
    catch (Exception localException)
    {
      if (TupoApplication.debug)
        localException.printStackTrace();
      // Any failure, including a missing file, yields an empty string.
      str = "";
    }
    return str;
  }

  public synchronized void writeFileAt(String paramString1, String paramString2)
  {
    // Same as writeFile, but under the cache path.
    String str = FileUtil.getCachePath(paramString1);
    FileUtil.deleteFile(str);
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(str);
      localFileOutputStream.write(paramString2.getBytes());
      localFileOutputStream.close();
      return;
    }
    catch (Exception localException)
    {
      if (TupoApplication.debug)
        localException.printStackTrace();
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (Exception localException2)
        {
        }
      FileUtil.deleteFile(str);
    }
  }

  public synchronized String readFileAt(String paramString)
  {
    String str;
    try
    {
      // Same as readFile, but under the cache path, and also "" on failure.
      str = FileUtil.readTrimmedLinesConcat(FileUtil.getCachePath(paramString));
      return str;
    }
    catch (Exception localException)
    {
      if (TupoApplication.debug)
        localException.printStackTrace();
      str = "";
    }
    return str;
  }
}
