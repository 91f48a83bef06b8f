/*
 * One single-line field; any editor action, since actionId goes unchecked, returns its text to the
 * caller and finishes the activity.
 */
package com.jwetherell.quick_response_code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Stand-in for the camera scanner library's CaptureActivity, which is not served and needs a
 * camera. A person types what the code holds (e.g. "type=AK-CC 550;code=084B7105") into its one
 * text field; on "done" it returns that text as the "RESULT" extra with RESULT_OK, as the scanner
 * does with what it decodes. Back cancels with no data.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText field = new EditText(this);
        field.setSingleLine(true);
        field.setHint("type=...;code=...");
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                setResult(RESULT_OK, new Intent().putExtra("RESULT", v.getText().toString()));
                finish();
                return true;
            }
        });
        setContentView(field);
    }
}
