/*
 * Base Retrofit callback that moves all failure handling into one fixed sequence: hide the
 * optional progress bar, re-enable touch, then sort the failure by kind and response. A network
 * failure with no response shows the no-internet dialog and calls onNetWorkClean. A response with
 * status 401 clears the saved auth token and starts re-authentication. Any non-network failure
 * with a response has its body parsed into an ErrorBean, which is passed to _failure and then
 * followed by cleanUp. Subclasses supply success and override the empty hooks they need.
 */
package com.syrator.network;

import android.app.Activity;
import android.view.View;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syrator.di.error.ErrorBean;
import com.syrator.exception.MapperException;
import com.syrator.util.Dialog;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizMapper;
import com.syrator.util.GlobalUsesMethod;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public abstract class CallBackResponse<T> implements Callback<T> {
    private Activity activity;
    private CircleProgressBar progressBar;

    public CallBackResponse(Activity activity, CircleProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /**
     * Declared final, so subclasses cannot change this sequence and can only react through
     * onNetWorkClean, _failure and cleanUp.
     */
    @Override
    public final void failure(RetrofitError error) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        GlobalUsesMethod.getInstance(activity).enableUserToTouch(activity);
        // A network failure carries no response; it is reported here before the response checks.
        if (error != null && null == error.getResponse() && error.getKind() == RetrofitError.Kind.NETWORK) {
            Dialog.displayNoInternetDialog(activity);
            onNetWorkClean();
        }
        // Without a response, nothing past this point runs.
        if (error != null && null != error.getResponse()) {
            // A 401 does not stop processing; the same response still goes through the kind check
            // and error parsing below.
            if (error.getResponse().getStatus() == 401) {
                EBizLocalDb.saveAuthToken(activity, null);
                GlobalUsesMethod.getInstance(activity).userAuthenticationCall(activity);
            }

            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                Dialog.displayNoInternetDialog(activity);
                onNetWorkClean();
            } else {
                ErrorBean errorBean = null;
                try {
                    // The cast expects the body to be a TypedByteArray; any other body type or a
                    // null body throws, is caught below, and leaves errorBean null.
                    TypedByteArray typedByteArray = (TypedByteArray) error.getResponse().getBody();
                    // Bytes are decoded with the platform default charset before mapping.
                    String body = new String(typedByteArray.getBytes());
                    try {
                        errorBean = EBizMapper.getInstance().generateErrorBean(body);
                    } catch (MapperException e) {
                        e.printStackTrace();
                        errorBean = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // _failure may receive null when parsing failed; anything it throws is printed and
                // swallowed, and the finally block still runs cleanUp.
                try {
                    _failure(errorBean);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cleanUp();
                }
            }
        }
    }

    /**
     * Empty by default so subclasses override only the hooks they need.
     */
    public void onNetWorkClean(){

    }
    public void _failure(ErrorBean errorBean){

    }
    public void cleanUp(){

    }
}
