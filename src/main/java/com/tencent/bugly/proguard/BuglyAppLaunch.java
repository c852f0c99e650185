/*
 * Exposes the app-launch API by forwarding tags, span start/end, launch-span completion and
 * full-launch reporting to the shared LaunchTracker singleton, and installation to
 * AppLaunchMonitorInstaller. The nested CappedFileWriter empties a file once when constructed and
 * then appends UTF-8 text to it until a fixed byte budget is used up.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.launch.AppLaunch;
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BuglyAppLaunch implements AppLaunch
{

    @Override
    public void addTag(String tag)
    {
        LaunchTracker.getInstance().tags.add(tag);
    }

    @Override
    public void endSpanFromLaunch(String name)
    {
        LaunchTracker.getInstance().endSpanFromLaunch(name);
    }

    @Override
    public void install(Context context)
    {
        AppLaunchMonitorInstaller.install(context);
    }

    @Override
    public void reportAppFullLaunch()
    {
        LaunchTracker.getInstance().reportAppFullLaunch();
    }

    @Override
    public void spanEnd(String name)
    {
        LaunchTracker.getInstance().spans.end(name);
    }

    @Override
    public void spanStart(String name, String parent)
    {
        LaunchTracker.getInstance().spans.start(name, parent);
    }

    public static final class CappedFileWriter
    {

        private long bytesWritten;
        private String filePath;
        private File file;
        private long maxSize;
        private boolean valid;

        public CappedFileWriter(String path)
        {
            // The cap is 30720 bytes (30 KiB) and is set even when the path is rejected.
            maxSize = 30720L;
            // A null or empty path leaves valid false, so every later write returns false without
            // touching the disk.
            if(path != null && !path.equals(""))
            {
                filePath = path;
                valid = recreateFile();
            }
        }

        // Deletes any existing file at the path and creates an empty one.
        private boolean recreateFile()
        {
            try
            {
                file = new File(filePath);
                // A file that exists but cannot be deleted makes the writer unusable, since
                // appending would mix in old content.
                if(file.exists() && !file.delete())
                {
                    valid = false;
                    return false;
                }
                if(!file.createNewFile())
                {
                    valid = false;
                    return false;
                }
                return true;
            }
            catch(Throwable throwable)
            {
                LogUtil.logError(throwable);
                valid = false;
                return false;
            }
        }

        // Appends the UTF-8 bytes of the given text to the file.
        public final boolean write(String text)
        {
            // Once any write has failed or the file could not be recreated, the writer stays
            // disabled for the rest of its life.
            if(!valid)
            {
                return false;
            } else {
                FileOutputStream outputStream;
                byte bytes[];
                outputStream = null;

                try
                {
                    // The stream is opened in append mode before the size check, so the finally
                    // block must close it on the early return too.
                    outputStream = new FileOutputStream(file, true);
                    bytes = text.getBytes("UTF-8");
                    // Text that would take the file past maxSize is not written.
                    if(bytesWritten + bytes.length > maxSize)
                    {
                        return false;
                    }
                    outputStream.write(bytes);
                    outputStream.flush();
                    outputStream.close();
                    // Only bytes written through this instance count, which is correct because the
                    // file was emptied at construction.
                    bytesWritten = bytesWritten + bytes.length;
                    valid = true;
                }
                catch(Throwable throwable)
                {
                    LogUtil.logError(throwable);
                    valid = false;
                    return false;
                }
                finally
                {
                    if(outputStream != null)
                    {
                        try
                        {
                            outputStream.close();
                        }
                        catch(IOException ignored)
                        {
                        }
                    }
                }
                return true;

            }
        }
    }
}
