/*
 * A dialog that runs a fingerprint scan for as long as it is started. onStart begins
 * authentication with a fresh CancellationSignal, and stopListening cancels that signal, called
 * from onStop or the cancel listener. Outcomes go to the AuthFingerPrintCallback; if none has been
 * set, results are dropped. The dialog reuses dialog_custom, hiding btn_ok and turning btn_close
 * into a cancel button. It does not close itself on success or error; that is left to the
 * callback's owner.
 */
package com.talnolix.HyunDaiDutyFreeShop.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnolix.HyunDaiDutyFreeShop.callback.AuthFingerPrintCallback;
import com.talnolix.HyunDaiDutyFreeShop.china.R;

/**
 * Asks for a fingerprint while showing. Success calls onAuthenticated, an error onError; the
 * cancel button, or the user closing the dialog, calls onCancel and stops listening.
 */
public class FingerprintAuthenticationDialog extends Dialog {
    private AuthFingerPrintCallback authCallback;
    private CancellationSignal cancellationSignal;

    public FingerprintAuthenticationDialog(Context context) {
        super(context);
    }

    public void setAuthCallback(AuthFingerPrintCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.txt_message)).setText(R.string.fingerprint_message);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() both dismisses the dialog and fires the OnCancelListener set below, so
                // the button and the back key take the same path.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopListening();
                if (authCallback != null) authCallback.onCancel();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new signal on every start, because a cancelled signal can't be reused and each stop
        // cancels the current one.
        cancellationSignal = new CancellationSignal();
        // No crypto object is passed, so a success only proves an enrolled finger matched and
        // carries no key; flags are 0.
        FingerprintManagerCompat.from(getContext()).authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        if (authCallback != null) authCallback.onAuthenticated();
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // the cancel this dialog asked for is not an error
                        if (cancellationSignal != null && !cancellationSignal.isCanceled() && authCallback != null) {
                            authCallback.onError();
                        }
                    }
                }, null);
    }

    @Override
    protected void onStop() {
        // Ends the scan whenever the dialog stops being visible, so the sensor isn't left
        // listening behind other screens.
        stopListening();
        super.onStop();
    }

    private void stopListening() {
        // The null check covers a stop before any start. The isCanceled check makes a second stop
        // harmless, as when cancel is followed by onStop.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }
}
