/*
 * Picks where a downloaded file goes. selectStorage compares the remaining external and internal
 * space from MemoryStatus against a threshold of 0 and records the choice in storageType. getFile
 * and getStorageDir turn that choice into a path on external storage or in the app cache. Each
 * getter may call selectStorage twice, so a change in free space between those calls can change
 * the outcome.
 */
package com.norvavel.rendabex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DownFileMediumStoreManager
{

    public File                 storageFile;

    /**
     * -1 until a selection runs. After that it is 0 for external storage, 1 for the cache, -1 when
     * both sizes are -1, or IOEXCEPTION_ERROR when neither has room.
     */
    public int                  storageType     = -1;

    public static final int     IOEXCEPTION_ERROR = -2;

    private Context             context;

    private String              fileName;

    // 门限值
    private long                threshold       = 0;

    public DownFileMediumStoreManager(){}

    public DownFileMediumStoreManager( Context context, String fileName )
    {
        this.context = context;

        // Keeps only the last path segment and appends .apk, so "dl/game" becomes "game.apk".
        this.fileName = new File( fileName ).getName() + ".apk";
    }

    private int selectStorage()
    {
        long sdcardRemainderSize = MemoryStatus.getSdcardRemainderSize();

        long memoryRemainderSize = MemoryStatus.getMemoryRemainderSize();

        if ( sdcardRemainderSize == -1 && memoryRemainderSize == -1 )
        {
            storageType = -1;

            return -1;
        }

        // External storage wins whenever it has more than threshold bytes left, even when internal
        // space is larger.
        if ( sdcardRemainderSize > threshold )
        {
            storageType = 0;

            return storageType;
        }

        if ( memoryRemainderSize > threshold )
        {
            storageType = 1;

            return storageType;
        }

        storageType = IOEXCEPTION_ERROR;

        return IOEXCEPTION_ERROR;
    }

    public File getFile()
    {
        // If the selection is neither 0 nor 1, storageFile keeps its previous value, which is null
        // on a fresh object.
        if ( selectStorage() == 0 )
        {
            storageFile = new File( Environment.getExternalStorageDirectory()
                    + "/" + fileName );
        }
        else if ( selectStorage() == 1 )
        {
            storageFile = new File( context.getCacheDir() + "/" + fileName );
        }

        return storageFile;
    }

    public File getStorageDir()
    {
        // If no store qualifies, str stays the internal cache, where getFile then finds no room.
        String str = context.getCacheDir() + "";

        if ( selectStorage() == 0 )
        {
            str = Environment.getExternalStorageDirectory() + "";
        }
        else if ( selectStorage() == 1 )
        {
            str = context.getCacheDir() + "";
        }

        return new File( str );
    }
}
