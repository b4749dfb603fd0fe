// Stand-in for the AWS S3 TransferUtility (AWS storage is out of reach here). It keeps files on
// the backend stand-in: upload = HTTP PUT {endpoint}/{bucket}/{key} with the file's bytes,
// download = HTTP GET of the same URL into the file. Each transfer runs on its own thread and
// reports IN_PROGRESS, progress, then COMPLETED, or onError and FAILED on any failure or non-2xx
// answer.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final String endpoint;

    public TransferUtility(Context context, String endpoint) {
        this.endpoint = endpoint;
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return start(bucket, key, file, true);
    }

    public TransferObserver download(String bucket, String key, File file) {
        return start(bucket, key, file, false);
    }

    private TransferObserver start(final String bucket, final String key, final File file, final boolean upload) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        new Thread(new Runnable() {
            @Override
            public void run() {
                observer.stateChanged(TransferState.IN_PROGRESS);
                try {
                    transfer(new URL(endpoint + "/" + Uri.encode(bucket) + "/" + Uri.encode(key)), file, upload, observer);
                    observer.stateChanged(TransferState.COMPLETED);
                } catch (Exception e) {
                    if (!upload) {
                        file.delete();
                    }
                    observer.failed(e);
                }
            }
        }, "TransferUtility").start();
        return observer;
    }

    private static void transfer(URL url, File file, boolean upload, TransferObserver observer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (upload) {
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode((int) file.length());
                OutputStream out = connection.getOutputStream();
                copy(new FileInputStream(file), out, file.length(), observer);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + connection.getRequestMethod() + " " + url);
            }
            if (!upload) {
                InputStream in = connection.getInputStream();
                copy(in, new FileOutputStream(file), connection.getContentLength(), observer);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, TransferObserver observer) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                observer.progressChanged(done, total);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
