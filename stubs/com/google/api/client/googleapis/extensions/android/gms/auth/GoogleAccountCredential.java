package com.google.api.client.googleapis.extensions.android.gms.auth;

// Stand-in for google-api-client-android's GoogleAccountCredential: Google's sign-in (Play
// services) can't be had here. The account chooser is Android's own account picker, the chosen
// account's name is the token, and the token goes on each request as a bearer header.

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer, HttpExecuteInterceptor {

    private String accountName;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        // Context and scopes are ignored here; the library's credential keeps them to ask Google
        // for a token with those scopes.
        return new GoogleAccountCredential();
    }

    /**
     * Requests are not retried here, so the back-off is not kept.
     */
    public GoogleAccountCredential setBackOff(BackOff backOff) {
        return this;
    }

    public String getSelectedAccountName() {
        return accountName;
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /**
     * Android's account picker for Google accounts; its result carries AccountManager.KEY_ACCOUNT_NAME.
     */
    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    public String getToken() throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account chosen");
        }
        return accountName;
    }

    @Override
    public void initialize(HttpRequest request) {
        // Only the interceptor is installed; the library's credential also installs a handler that
        // clears the token and retries once on a 401.
        request.setInterceptor(this);
    }

    @Override
    public void intercept(HttpRequest request) throws IOException {
        try {
            request.getHeaders().setAuthorization("Bearer " + getToken());
        } catch (GoogleAuthException e) {
            throw new IOException(e);
        }
    }
}
