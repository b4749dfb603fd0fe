// Stand-in for MOLPay's payment activity (vendor payment service, not served here). It never takes
// a payment: it finishes at once with the result the app reads for a payment that did not go
// through (a "transactionResult" JSON whose status code is neither "00" paid nor "22" pending).
package com.molpay.molpayxdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MOLPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("transactionResult", "{\"status_code\":\"11\",\"err_desc\":\"Payment was not completed\"}");
        setResult(RESULT_OK, result);
        finish();
    }
}
