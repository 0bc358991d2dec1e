/*
 * Subclasses supply only the title resource; onCreate lays out activity_plain, wires the return
 * row to finish, and lists the starting Intent's extras.
 */
package com.zalrevex.weishi.base;

import android.os.Bundle;
import android.widget.TextView;

import com.zalrevex.weishi.R;

import java.util.TreeSet;

/** A screen that shows what it is handed: its title, the back button, and the extras it was given as text. */
public abstract class PlainActivity extends BaseActivity {

    private TextView mContent;

    protected abstract int titleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes());
        findViewById(R.id.rl_return).setOnClickListener(v -> finish());
        mContent = findViewById(R.id.tv_plain_content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A TreeSet sorts the keys, so the lines come in key order whatever order the Bundle
            // holds them in; a null value prints as "null".
            for (String key : new TreeSet<>(extras.keySet())) {
                showLine(key + ": " + extras.get(key));
            }
        }
    }

    protected void showLine(String line) {
        mContent.append(line + "\n");
    }
}
