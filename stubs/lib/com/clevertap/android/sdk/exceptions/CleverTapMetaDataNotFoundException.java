// Stand-in for CleverTap's checked exception (vendor analytics, not served here); never thrown.
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
