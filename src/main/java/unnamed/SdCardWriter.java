/*
 * Writes and finds files under one base directory: the external storage root when it is available,
 * otherwise the app's internal files directory. Every path is built as the base plus the caller's
 * string. writeFile creates the directory, replaces any existing file and copies a stream into it.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class SdCardWriter
{
    private static Tag logger = Tag.of("[WriteSdCard]");

    private String basePath;

    public SdCardWriter(Context context)
    {
        if (StorageUtil.isExternalStorageAvailable())
        {
            // Both branches end in "/", so relative paths are added without a leading separator.
            basePath = Environment.getExternalStorageDirectory() + "/";
        }
        else
        {
            basePath = context.getFilesDir().getAbsolutePath() + "/";
        }
    }

    public final boolean fileExists(String filePath)
    {
        File file = new File(basePath + filePath);
        return file.exists();
    }

    public final File getFile(String filename)
    {
        return new File(basePath + filename);
    }

    public final File getOrCreateDirectory(String dirPath)
    {
        String fullPath = basePath + dirPath;
        File smDir = new File(fullPath);
        if (!smDir.exists())
        {
            // mkdirs also creates missing parent directories, and its result is not checked.
            smDir.mkdirs();
        }
        return smDir;
    }

    public final File writeFile(String dir, String filePath, InputStream is)
    {
        File file = null;
        int b;
        OutputStream os = null;
        try
        {
            try
            {
                getOrCreateDirectory(dir);
                // dir and filePath are joined with no separator, so dir needs a trailing slash:
                // dir "data/" and filePath "a.txt" give base + "data/a.txt".
                String path = dir + filePath;
                file = new File(basePath + path);
                // An existing file is deleted and recreated, so the copy always starts from an
                // empty file.
                if (file.exists())
                {
                    file.delete();
                    file.createNewFile();
                }
                else
                {
                    file.createNewFile();
                }
            }
            catch (Exception e)
            {
                // the target file could not be prepared
                return null;
            }
            os = new FileOutputStream(file);
            byte[] data = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1. The input stream is not closed
            // here and stays with the caller.
            while ((b = is.read(data)) != -1)
            {
                os.write(data, 0, b);
            }
            os.flush();
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                // The output stream is closed whether or not the copy succeeded.
                if (os != null)
                {
                    os.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        // Returns null only when preparing the file failed. An exception during the copy still
        // returns the file, whose contents may be incomplete.
        return file;
    }
}
