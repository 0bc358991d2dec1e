/*
 * Gives PlainActivity the title resource of the track playback screen; all other behaviour comes
 * from the base class.
 */
package com.zalrevex.weishi.view.mainytmb.location;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** 轨迹回放: shows the watch it is handed. */
public class PlaybackActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_playback;
    }
}
