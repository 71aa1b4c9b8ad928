package com.welvavex.fsm.fieldmaster.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvavex.fsm.fieldmaster.fragment.LoneWorkerFragment;

/** Hosts LoneWorkerFragment, which brings its own toolbar. */
public class LoneWorkerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LoneWorkerFragment()).commit();
        }
    }
}
