/*
 * Collects a subject, body and email, with the email prefilled from the signed-in user. On send,
 * it validates all three fields, checks the connection, and then sends the trimmed values through
 * the UserApi under a progress dialog. On success the screen closes; on failure an error dialog
 * shows and the form stays as it is.
 */
package com.milevex.imbacase;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.milevex.share.callback.Listener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.util.Utils;
import com.sunwell.studio.realcases.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A form of subject, body and email sent to the server with the device fingerprint.
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.subject)
    EditText mSubject;
    @BindView(R.id.body)
    EditText mBody;
    @BindView(R.id.email)
    EditText mEmail;

    /**
     * Returned by ButterKnife.bind and released in onDestroy before super, which clears the bound
     * view fields.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        unbinder = ButterKnife.bind(this);
        CurrentUser user = App.getAppComponent().getUserApi().getCurrentUser();
        // Prefills only when a user is signed in and has an email; otherwise the field stays empty
        // for typing.
        if (user != null && user.getEmail() != null) {
            mEmail.setText(user.getEmail());
        }
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    private void send() {
        // Every field is checked, so each empty one shows its error.
        boolean valid = Utils.validateField(mSubject);
        valid &= Utils.validateField(mBody);
        valid &= Utils.validateField(mEmail);
        // checkInternetConnection runs only after the fields pass, so an invalid form does not
        // also report the network.
        if (!valid || !checkInternetConnection()) {
            return;
        }
        Utils.hideKeyboard(this);
        showProgressDialog(R.string.sending);
        // Values are trimmed, so spaces typed around them are not sent.
        App.getAppComponent().getUserApi().sendFeedback(mSubject.getText().toString().trim(),
                mBody.getText().toString().trim(), mEmail.getText().toString().trim(), new Listener<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissProgressDialog();
                        showToastResource(R.string.feedback_thanks);
                        // The form closes only after the server accepted it; on error the entries
                        // remain for another try.
                        finish();
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissProgressDialog();
                        showErrorDialog(error);
                    }
                });
    }
}
