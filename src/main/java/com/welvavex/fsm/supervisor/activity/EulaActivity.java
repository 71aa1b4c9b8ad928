/*
 * Shows a local HTML asset in a WebView and picks one of two files by the mode extra. In
 * first-start mode, Accept stores the acceptance through SettingsManager and opens the launcher if
 * a user is already logged in, or login otherwise. It then closes this screen, while Decline only
 * closes it. Any other mode hides the buttons and leaves the page read-only.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.manager.SettingsManager;

/**
 * Terms screen. Extra mode_key 0 (first start): the licence with Accept and Decline; accepting is
 * stored and leads on to login (or home when logged in). Mode 1 (from About): the terms of use,
 * read only.
 */
public class EulaActivity extends AppCompatActivity {

    public static final String MODE_KEY = "mode_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        // A missing extra defaults to 0, so first-start mode is the default and only a non-zero
        // value gives the read-only page.
        final boolean firstStart = getIntent().getIntExtra(MODE_KEY, 0) == 0;
        setTitle(firstStart ? R.string.app_name : R.string.terms_of_use);
        ((WebView) findViewById(R.id.eulaWebView)).loadUrl(Constants.ASSETS_FILE_PATH
                + (firstStart ? Constants.EULA_FILE_NAME : Constants.TERMS_OF_USE_FILE_NAME));
        // Returning here leaves the buttons without listeners, which is harmless because they are
        // hidden.
        if (!firstStart) {
            findViewById(R.id.ll_eula_buttons).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.storeEUlaAccepted(true, EulaActivity.this);
                startActivity(new Intent(EulaActivity.this, SettingsManager.isUserLoggedIn(EulaActivity.this)
                        ? LauncherActivity.class : LoginActivity.class));
                // Finishing removes the terms screen from the back stack, so Back from the next
                // screen does not return to it.
                finish();
            }
        });
        findViewById(R.id.btn_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored on decline, so the acceptance flag keeps whatever value it
                // had.
                finish();
            }
        });
    }
}
