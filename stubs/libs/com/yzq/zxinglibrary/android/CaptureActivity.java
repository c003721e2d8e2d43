// Stand-in for the yzq zxing scanner library (com.yzq.zxinglibrary), not served by any registry
// here. The camera is a device this stand-in has no access to, so the code is taken as text:
// - if the starting intent already carries the extra "codedContent" (a scan supplied from
//   outside, e.g. by a test host), that code is returned at once;
// - otherwise the screen shows a field where the code is typed and an OK button that returns it.
// The result is RESULT_OK with the code in the extra "codedContent", as the scanner returns it;
// Back or Cancel returns RESULT_CANCELED. The "zxingConfig" extra is read and kept.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.Serializable;

public class CaptureActivity extends Activity {

    /** Extra holding the scanned text, in the result (and optionally in the starting intent). */
    public static final String CODED_CONTENT = "codedContent";
    /** Extra holding the ZxingConfig. */
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";

    private ZxingConfig config;
    private EditText codeInput;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable extra = intent == null ? null : intent.getSerializableExtra(INTENT_ZXING_CONFIG);
        // The config is only stored and handed out by getConfig, and none of its options change
        // this screen. The real scanner uses them to set up its camera view.
        config = extra instanceof ZxingConfig ? (ZxingConfig) extra : new ZxingConfig();

        String given = intent == null ? null : intent.getStringExtra(CODED_CONTENT);
        if (given != null) {
            returnCode(given);
            return;
        }

        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(this);
        hint.setText("Scan: enter the code");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        codeInput = new EditText(this);
        codeInput.setSingleLine(true);
        codeInput.setHint("Code");
        codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                confirm();
                return true;
            }
        });
        root.addView(codeInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);

        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(cancelButton);

        confirmButton = new Button(this);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> confirm());
        buttons.addView(confirmButton);

        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The options the scanner was started with. */
    public ZxingConfig getConfig() {
        return config;
    }

    /** The field the code is typed into (null when a code was given in the intent). */
    public EditText getCodeInput() {
        return codeInput;
    }

    /** The button that returns the typed code (null when a code was given in the intent). */
    public Button getConfirmButton() {
        return confirmButton;
    }

    /** Returns the typed code; an empty field returns nothing and keeps the screen open. */
    private void confirm() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeInput.setError("Code");
            return;
        }
        returnCode(code);
    }

    private void returnCode(String code) {
        Intent data = new Intent();
        data.putExtra(CODED_CONTENT, code);
        setResult(RESULT_OK, data);
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
