/*
 * Background thread that downloads an APK for one package version into a .tmp file and resumes
 * from the file's current length with an HTTP Range header. When complete, it renames the file to
 * .apk and checks its MD5 against the expected value. It reports to the caller's Handler with
 * messages whose obj is a Bundle: what 1 for progress, 3 for verified, 4 for stopped early and 2
 * for failures. On every path past setup it ends with a what 6 summary holding sizes and the
 * result code. connect and retry call each other for up to three attempts, and cancel clears the
 * flag that the copy loop checks between chunks.
 */
package sdk.com.Joyreach.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.net.network.NetworkChecker;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.Logger;

public class ApkDownloadThread extends Thread
{
    private Context context;
    
    private Handler handler;
    
    private String packageName;
    
    private String expectedMd5;
    
    /**
     * Volatile so that a cancel from another thread is seen by the copy loop.
     */
    private volatile boolean running = true;
    
    private String url;
    
    /**
     * Counts failed attempts since the last successful response.
     */
    private int retryCount = 0;
    
    private int version;
    
    /**
     * The full file size: the Content-Length of this response plus the bytes already on disk.
     */
    private int totalSize;
    
    /**
     * Bytes already in the .tmp file. It grows as chunks are written and is the resume point for
     * each new connection.
     */
    private int offset;
    
    /**
     * Bytes fetched by the current attempt only.
     */
    private int downloadSize;
    
    private float progress;
    
    /**
     * Stays 1 unless a connect exception sets 2 or a matching MD5 sets 3. It is sent in the what 6
     * summary.
     */
    private int result = 1;
    
    private int userId;
    
    private int source;
    
    private int position;
    
    private String downloadDir;
    
    private String tmpPath;
    
    private String apkPath;
    
    public ApkDownloadThread(Context context, Handler handler, String packageName, int userId, int version, String url, String md5, int position, int source)
    {
        this.context = context;
        this.handler = handler;
        this.packageName = packageName;
        this.expectedMd5 = md5;
        this.userId = userId;
        this.url = url;
        this.source = source;
        this.position = position;
        this.version = version;
        
        Logger.d("DownloadApkThread", "mURL=" + url);
        
        downloadDir = DownloadNotifier.getInstance(this.context).getApkDirectory(packageName);
        // Paths carry the version, e.g. package pkg at version 4 gives pkg_r4.tmp and pkg_r4.apk
        // in the package's directory.
        tmpPath = downloadDir + File.separator + this.packageName + "_r" + this.version + ".tmp";
        apkPath = downloadDir + File.separator + this.packageName + "_r" + this.version + ".apk";
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run()
    {
        try
        {
            // Removes leftovers of older versions. For version 4, files for _r1 through _r3 are
            // deleted; errors are only printed.
            for (int i = 1; i < version; i++)
            {
                String tmpPathRemove = downloadDir + File.separator + packageName + "_r" + (i) + ".tmp";
                String apkPathRemove = downloadDir + File.separator + packageName + "_r" + (i) + ".apk";
                File remove_tmp = new File(tmpPathRemove);
                if (remove_tmp.exists())
                {
                    remove_tmp.delete();
                }
                File remove_apk = new File(apkPathRemove);
                if (remove_apk.exists())
                {
                    remove_apk.delete();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            File dir = new File(downloadDir);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            
            File file = new File(tmpPath);
            if (!file.exists())
            {
                // Creates an empty .tmp on the first download, so offset reads as 0.
                file.createNewFile();
            }
            FileInputStream fis = new FileInputStream(file);
            // For a file stream, available() gives the remaining file length, which here is the
            // size of the partial download to resume from.
            offset = fis.available();
            fis.close();
        }
        catch (Exception ex)
        {
            // A setup failure reports what 2 and returns without sending the what 6 summary.
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("download_handler_bundle_package_name", packageName);
            bundle.putInt("download_handler_bundle_version", version);
            msg.obj = bundle;
            handler.sendMessage(msg);
            ex.printStackTrace();
            this.running = false;
            return;
        }
        
        try
        {
            // connect turns IOExceptions into retries itself, so this catch only sees unchecked
            // exceptions.
            connect();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("download_handler_bundle_package_name", packageName);
            msg.obj = bundle;
            handler.sendMessage(msg);
            result = 2;
        }
        
        // 发送下载信息
        Message msg = new Message();
        // Also sent after retries run out or after a cancel; in those cases result is still 1.
        msg.what = 6;
        Bundle bundle = new Bundle();
        bundle.putString("download_handler_bundle_package_name", packageName);
        bundle.putInt("download_handler_bundle_version", version);
        bundle.putInt("download_handler_bundle_total_size", totalSize);
        bundle.putInt("download_handler_bundle_offset", offset);
        bundle.putInt("download_handler_bundle_download_size", downloadSize);
        bundle.putInt("download_handler_bundle_download_result", result);
        bundle.putInt("download_handler_bundle_user_id", userId);
        bundle.putInt("download_handler_bundle_position", position);
        bundle.putInt("download_handler_bundle_source", source);
        msg.obj = bundle;
        handler.sendMessage(msg);
        
        this.running = false;
    }
    
    private void downloadFile(HttpURLConnection conn, String tmpPath, String apkPath) throws IOException
    {
        
        downloadSize = 0;
        // A ranged response's Content-Length covers only the remaining bytes. A value of zero or
        // less throws an IOException, which connect turns into a retry.
        totalSize = (int) NetworkChecker.getContentLength(conn);
        if (totalSize <= 0)
        {
            throw new IOException();
        }
        // E.g. 300000 bytes on disk and a Content-Length of 700000 give a totalSize of 1000000.
        totalSize += offset;
        
        RandomAccessFile rf = new RandomAccessFile(tmpPath, "rw");
        try
        {
            // New bytes are appended after those already saved.
            rf.seek(offset);
            InputStream in = conn.getInputStream();
            byte buf[] = new byte[2048];
        
            int length = in.read(buf, 0, 2048);
            // With the numbers above, progress starts at 30.0 percent.
            progress = offset * 100.0f / totalSize;
        
            // Stops on cancel, at end of stream (read returns -1) or once offset reaches
            // totalSize.
            while (this.running && length > 0 && offset < totalSize)
            {
                rf.write(buf, 0, length);
                offset += length;
                downloadSize += length;
                progress = offset * 100.0f / totalSize;
            
                Message msg = new Message();
                // One progress message is sent per chunk of up to 2048 bytes.
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("download_handler_bundle_package_name", packageName);
                bundle.putInt("download_handler_bundle_version", version);
                bundle.putFloat("download_handler_bundle_progress", progress);
                msg.obj = bundle;
                handler.sendMessage(msg);
            
                length = in.read(buf, 0, 2048);
            }
            conn.disconnect();
        
            // 如果全部下载完
            if (offset == totalSize)
            {
                // The file is renamed before hashing. On a mismatch the .apk is deleted, and
                // because no .tmp remains, the next run starts from zero.
                File tmp = new File(tmpPath);
                File apk = new File(apkPath);
                tmp.renameTo(apk);
            
                String md5 = "";
                try
                {
                    md5 = AppUtils.getFileMd5(apkPath);
                }
                catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }
            
                // equals is called on the computed hash, so a null expectedMd5 takes the failure
                // branch.
                if (md5.equals(expectedMd5))
                {
                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("download_handler_bundle_package_name", packageName);
                    bundle.putInt("download_handler_bundle_version", version);
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                    this.result = 3;
                }
                else
                {
                    apk.delete();
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("download_handler_bundle_package_name", packageName);
                    bundle.putInt("download_handler_bundle_version", version);
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                }
            
                try
                {
                    rf.close();
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                // Reached after a cancel or an early end of stream. The .tmp is kept, so the next
                // run resumes from offset.
                Message msg = new Message();
                msg.what = 4;
                Bundle bundle = new Bundle();
                bundle.putString("download_handler_bundle_package_name", packageName);
                bundle.putInt("download_handler_bundle_version", version);
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        }
        finally
        {
            // Closes the file and connection on every path, including when an exception is thrown.
            rf.close();
            conn.disconnect();
        }
    }
    
    /**
     * Failures here are an HTTP status of 400 or above, or any IOException, including those thrown
     * by downloadFile. Each one goes to retry.
     */
    private void connect()
    {
        try
        {
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            // Waits 5 s to connect and 10 s for each read.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("User-Agent", "NetFox");
            // E.g. an offset of 300000 requests "bytes=300000-".
            conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
            if (conn.getResponseCode() >= 400)
            {
                conn.disconnect();
                retry();
            }
            else
            {
                // Resetting the count gives a failure in the middle of the stream a fresh set of
                // attempts, each resuming from the advanced offset.
                retryCount = 0;
                downloadFile(conn, tmpPath, apkPath);
            }
        }
        catch (IOException e)
        {
            retry();
        }
    }
    
    /**
     * Each retry nests another connect call on the stack. It gives up on the third failure in a
     * row, or at once when cancelled, reporting what 2 and clearing running.
     */
    private void retry()
    {
        Logger.warn("DownloadApkThread", "reconnect apk url:" + url);
        retryCount++;
        if (retryCount < 3 && running)
        {
            connect();
        }
        else
        {
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("download_handler_bundle_package_name", packageName);
            bundle.putInt("download_handler_bundle_version", version);
            msg.obj = bundle;
            handler.sendMessage(msg);
            this.running = false;
        }
    }
    
    /**
     * Only clears the flag. A blocking read finishes first (bounded by the 10 s read timeout), and
     * further retries are stopped.
     */
    public void cancel()
    {
        running = false;
    }
    
    /**
     * False after run finishes, after retries give up, or after cancel.
     */
    public boolean isRunning()
    {
        return running;
    }
    
}
