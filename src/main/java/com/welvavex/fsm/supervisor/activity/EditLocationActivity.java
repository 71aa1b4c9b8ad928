/*
 * Screen with five text fields filled from the launching intent's string extras. On Back or Up it
 * sends all five values back, trimmed, as a RESULT_OK result and finishes. KEYS and IDS pair each
 * extra name with its field by index.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.EditText;

import com.welvavex.fsm.supervisor.R;

/** Edits the street, city, state, country and zip code of a landmark; Back or Up returns them. */
public class EditLocationActivity extends AppCompatActivity {

    /**
     * KEYS[i] names the extra that is read into the field IDS[i] and written back from it, so the
     * two arrays must keep the same order and length.
     */
    private static final String[] KEYS = {"street", "city", "state", "country", "zipcode"};
    private static final int[] IDS = {R.id.et_street, R.id.et_city, R.id.et_state, R.id.et_country, R.id.et_zipcode};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_location);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.edit_location);
        }
        // A missing extra gives null, which TextView treats as empty text, so that field starts
        // blank.
        for (int i = 0; i < KEYS.length; i++)
            ((EditText) findViewById(IDS[i])).setText(getIntent().getStringExtra(KEYS[i]));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        for (int i = 0; i < KEYS.length; i++)
            data.putExtra(KEYS[i], ((EditText) findViewById(IDS[i])).getText().toString().trim());
        // Back never cancels: the result is RESULT_OK even when no field was changed.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through the same path as Back, so both return the edited values.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
