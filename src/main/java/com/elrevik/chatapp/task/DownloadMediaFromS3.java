/*
 * Downloads the voice-message audio named by a Message from an S3 bucket into the local recording
 * folder, then tells a listener the message id and file name once the transfer completes.
 * doInBackground only starts the transfer. Completion arrives later through the TransferListener
 * callbacks, so onFinish can run after the task itself has finished. Rejected names and transfer
 * errors are only logged, so the listener hears only about completed downloads.
 */
package com.elrevik.chatapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.utils.AmazonS3Utils;
import com.elrevik.chatapp.utils.AppConstants;

import java.io.File;
import java.io.IOException;

public class DownloadMediaFromS3 extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Message message;
    private DownloadMediaFromS3Listener listener;

    public DownloadMediaFromS3(Context context, Message message, DownloadMediaFromS3Listener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A null voice file name makes the whole task a no-op.
        downloadFileFromS3(message.getVoiceMessageFileName());
        return null;
    }

    private void downloadFileFromS3(String fileName) {
        if (fileName != null) {

            File fileAudiofolder = new File(AppConstants.REC_VOICE_FOLDER_PATH);
            if (!fileAudiofolder.exists()) {
                fileAudiofolder.mkdirs();
            }

            // The path is built by plain concatenation, so REC_VOICE_FOLDER_PATH must end with a
            // separator. Without one, "/x/voice" + "a.mp3" becomes "/x/voicea.mp3", which the
            // check below rejects.
            File targetFile = new File(AppConstants.REC_VOICE_FOLDER_PATH + fileName);
            // Any name whose canonical path leaves the folder is refused before a transfer starts,
            // for example one containing "../".
            if (!isInsideFolder(fileAudiofolder, targetFile)) {
                Log.d("download onError", "invalid file name : " + fileName);
                return;
            }

            TransferUtility transferUtility = AmazonS3Utils.getTransferUtility(context);
            // The S3 key is the file name unchanged, and the object is written straight to
            // targetFile.
            TransferObserver observer = transferUtility.download("allchatvoicemessages", fileName,
                    targetFile);

            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.d("download onStateChanged", id + " : " + state);
                    // Only COMPLETED reaches the listener. Every other state, failures included,
                    // is only logged.
                    if (TransferState.COMPLETED == state) {
                        listener.onFinish(message.getMessageId(), fileName);
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    Log.d("down onProgressChanged", id + " : " + current + " : " + total);
                }

                @Override
                public void onError(int id, Exception ex) {
                    Log.d("download onError", id + " : " + ex);
                }

            });
        }
    }

    /**
     * Both paths are canonicalized, so ".." segments and links are resolved before comparing. The
     * separator is appended so a sibling such as "/voice2/a" does not match the base "/voice". An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public interface DownloadMediaFromS3Listener {
        void onFinish(String messageId, String fileName);
    }
}
