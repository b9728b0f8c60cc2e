/*
 * Downloads one file, or resumes it from a byte offset, with an HTTP Range request, writing into
 * the target file at that offset. It reports bytes to the owning FileDownloader as they arrive.
 * Another thread starts it, may call cancel, and polls isFinished and getDownLength, so those
 * fields are volatile. Progress goes out in two ways: addProgress for every chunk, and
 * saveProgress after each step of more than a twentieth of the file. finished turns true only when
 * the stream ends without a cancel, and an exception sets downLength to -1.
 */
package com.norvavel.rendabex.utils;

import android.util.Log;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread
{
    private static final String TAG = "DownloadThread";

    private File                 targetFile;

    private URL                  url;

    private int                  fileLength;

    /**
     * Byte offset already written. It starts at the resume point passed to the constructor and
     * becomes -1 after a failed run.
     */
    private volatile int         downLength      = -1;

    private volatile boolean     finished        = false;

    private FileDownloader       downloader;

    /**
     * downLength is the resume offset, and fileLength is the total size the loop aims for.
     */
    public DownloadThread( FileDownloader downloader, URL url, File targetFile, int fileLength, int downLength )
    {
    	
        this.url = url;

        this.targetFile = targetFile;

        this.fileLength = fileLength;

        this.downloader = downloader;
        
        this.downLength = downLength;
        
        System.out.println( url );
        System.out.println("DownloadThread"+"fileLength"+this.fileLength+"downLength"+downLength );
    }

    /**
     * Checked before each read, so a cancel stops the loop after the chunk in progress is written.
     * It does not interrupt a read that is blocked.
     */
    volatile boolean cancelled = false;
    
    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        // Nothing runs when the offset already reaches fileLength, so finished stays false in that
        // case.
        if ( downLength < fileLength )
        {
            DefaultHttpClient httpClient = null;

            HttpResponse response = null;

            InputStream inStream = null;

            RandomAccessFile threadfile = null;

            StringEntity entity = null;

            try
            {
                entity = new StringEntity( "80", "utf-8" );
                
                if (RendaBex._inst!=null)
                {
                
                	// The current RendaBex instance is used as context when present, with the Apis
                	// context as fallback.
                	httpClient = HttpExecutor.getInstance().createRangeClient(RendaBex._inst,downLength);
                }
                else
                {
                	httpClient = HttpExecutor.getInstance().createRangeClient(Apis.getInstance().getContext(),downLength);
                }

                HttpGet httpGet= new HttpGet(url.toURI());
                // Asks for everything from the offset onward; offset 4096 sends "bytes=4096-".
                httpGet.addHeader( "Range", "bytes=" + (this.downLength ) + "-" );
                
                response = httpClient.execute( httpGet );
                
              
                // Both 200 and 206 are accepted. Any other status ends run() with nothing written
                // and finished false. A 200 carries the whole file, so it is written from the start.
                if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206 )
                {
                	 // A 200 means the server sent the whole body. The bytes already counted for
                	 // this thread are taken back from the downloader's total before writing
                	 // restarts at 0.
                	 if (response.getStatusLine().getStatusCode() == 200)
                	 {
                	 	downloader.addProgress(-downLength);
                	 	downLength = 0;
                	 }
                	 
                	 inStream = response.getEntity().getContent();
                	 
                	 byte[] buffer = new byte[2048];
                     
                	 int len = 0;
                	 
                	 int saveStep = 0;
                	 
                	 logError( " start download from position " + downLength );
                	 
                	 // With "rwd", each write to the file content reaches the device before write
                	 // returns, so the data is stored before saveProgress records it.
                	 threadfile = new RandomAccessFile(targetFile, "rwd");
                	 
                	 // Writing resumes at the offset and leaves the bytes before it in place.
                	 threadfile.seek(downLength);
                	 
                	 saveStep = downLength;
                	 
                	    while (!cancelled && (len = inStream .read(buffer, 0, buffer.length)) != -1 ) {
                	    	               
							threadfile.write(buffer, 0, len);
							
							downLength += len;
							
							// Saves once more than fileLength/20 bytes have arrived since the last
							// save, about every 5%. For 1,000,000 bytes the step is 50,000. For
							// files under 20 bytes, integer division makes the step 0, so every
							// chunk saves.
							if (downLength - saveStep > (fileLength / 20)) {
								saveStep = downLength;
								downloader.saveProgress(downLength);
							}
							
							// Counted after each write, one call per chunk, so the downloader's
							// total rises by exactly the bytes written.
							downloader.addProgress(len);
						}
                     threadfile.close();
                     inStream.close();

                    // A cancelled run closes its streams normally but leaves finished false, so
                    // the caller can tell it from a completed one.
                    if ( !cancelled )
                    {
                        logError( " download finish" );

                        finished = true;
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                
                try
                {
                    if ( null != threadfile )
                    {
                        threadfile.close();
                    }
                    
                    if ( null != inStream )
                    {
                        inStream.close();
                    }
                }
                catch ( IOException e1 )
                {
                    e1.printStackTrace();
                }
                
                 System.out.println("eeeee");
                
                 // -1 marks the failure for getDownLength readers. The last value passed to
                 // saveProgress stays as it was.
                 downLength = -1;
                
                logError( e.toString() );
            }
            finally
            {

                // The try or catch may already have closed these streams; closing a closed stream
                // has no effect.
                if ( null != threadfile )
                {
                    try
                    {
                        threadfile.close();
                    }
                    catch ( IOException e )
                    {
                        e.printStackTrace();
                    }

                }

                if ( null != inStream )
                {
                    try
                    {
                        inStream.close();
                    }
                    catch ( IOException e )
                    {
                        e.printStackTrace();
                    }

                }
                
                if ( null != httpClient )
                {
                    // Shutting down the connection manager releases this client's connections.
                    // Each run creates its own client.
                    httpClient.getConnectionManager().shutdown();
                }
                
            }
        }
    }

    private static void logError( String info )
    {
        Log.e( TAG, info );
    }

    public boolean isFinished()
    {
        return finished;
    }

    public long getDownLength()
    {
        // Widened from int; -1 means the last run failed.
        return downLength;
    }

}
