// Stand-in for the AWS S3 TransferUtility's TransferObserver (see TransferUtility). Events arrive
// on the main looper; a listener set late first gets the error (if any) and the last state.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int id;
    private TransferListener listener;
    private TransferState lastState;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(final TransferListener transferListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener = transferListener;
                if (listener != null && error != null) {
                    listener.onError(id, error);
                }
                if (listener != null && lastState != null) {
                    listener.onStateChanged(id, lastState);
                }
            }
        });
    }

    void stateChanged(final TransferState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lastState = state;
                if (listener != null) {
                    listener.onStateChanged(id, state);
                }
            }
        });
    }

    void progressChanged(final long bytesCurrent, final long bytesTotal) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgressChanged(id, bytesCurrent, bytesTotal);
                }
            }
        });
    }

    void failed(final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                error = ex;
                if (listener != null) {
                    listener.onError(id, ex);
                }
            }
        });
        stateChanged(TransferState.FAILED);
    }
}
