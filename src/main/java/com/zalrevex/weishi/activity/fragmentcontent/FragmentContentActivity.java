/*
 * Shows the fragment class named by the "className" extra under the "title" extra; the return
 * control finishes the screen.
 */
package com.zalrevex.weishi.activity.fragmentcontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.BaseActivity;

/** Hosts the fragment whose class is named by the extra "className", under the title in the extra "title". */
public class FragmentContentActivity extends BaseActivity {

    public Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.rl_return).setOnClickListener(v -> finish());
        // After a recreation the fragment manager has already restored the fragment into
        // fl_content, so a new one is made only when none is found, and two never stack. commitNow
        // attaches it before onCreate returns, so mFragment is in place at once.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (mFragment == null) {
            mFragment = Fragment.instantiate(this, getIntent().getStringExtra("className"));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragment).commitNow();
        }
    }
}
