/*
 * Signs in by posting the email and password as JSON to URLs.SIGNIN, with a non-cancelable
 * progress dialog shown until an answer arrives on the main thread. Only a response whose
 * StatusCode is "200" stores the session and IDs in the preferences, records the email in Global
 * and opens MainActivity. Any other response, and any transport failure, ends in a toast and
 * leaves the user on this screen. MainActivity relies on the LoggedIn preference written here.
 */
package decora.dslite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.entity.StringEntity;

import decora.dslite.utils.Utils;

import gson.SignInResponse;

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.RequestParamsUtils;
import library.decora.URLs;

import org.json.JSONObject;

/**
 * Signs a user in with email and password. The session (LoggedIn), BrandID and UserID go to the
 * preferences, then the product grid opens.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText email, password;
    /**
     * Kept in a field so that both callbacks can dismiss it.
     */
    private ProgressDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // The email is trimmed but the password is not, so the password is sent exactly as typed;
        // the variable is final because the success callback reads it.
        final String inputEmail = email.getText().toString().trim();
        String inputPassword = password.getText().toString();
        // A password made only of spaces passes this check.
        if (inputEmail.equals("") || inputPassword.equals("")) {
            Toast.makeText(this, "Please enter email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put(RequestParamsUtils.EMAIL, inputEmail);
            requestObject.put("password", inputPassword);
            dialog1 = new ProgressDialog(this);
            dialog1.setMessage("please wait...");
            dialog1.setCancelable(false);
            dialog1.show();
            AsyncHttpRequest.newRequest().post(this, new URLs().SIGNIN, new StringEntity(requestObject.toString()), "application/json", new AsyncResponseHandler(this) {
                @Override
                public void onSuccess(String content) {
                    dialog1.dismiss();
                    // Gson returns null for an empty body, which the null checks below handle.
                    SignInResponse res = new Gson().fromJson(content, SignInResponse.class);
                    // Comparing from "200" also copes with a null StatusCode.
                    if (res != null && "200".equals(res.StatusCode)) {
                        Utils.setPref(LoginActivity.this, "LoggedIn", "true");
                        Utils.setPref(LoginActivity.this, "BrandID", res.BrandID);
                        Utils.setPref(LoginActivity.this, "UserID", res.UserID);
                        // Held only in memory, unlike the three preferences above.
                        Global.fromEmailID = inputEmail;
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing keeps Back from returning to the sign-in form.
                        finish();
                    } else {
                        // A null response has no StatusMessage, so the generic text is shown
                        // instead.
                        Toast.makeText(LoginActivity.this, res == null ? "Something wrong in signing in..." : res.StatusMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e, String content) {
                    dialog1.dismiss();
                    Toast.makeText(LoginActivity.this, "Something wrong in signing in...", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
