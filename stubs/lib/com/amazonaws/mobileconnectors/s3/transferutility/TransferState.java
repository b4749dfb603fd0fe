// Stand-in for the AWS S3 TransferUtility's TransferState (see TransferUtility).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
