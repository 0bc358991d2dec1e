/*
 * Gives PlainActivity the title resource of the polygon fence screen; all other behaviour comes
 * from the base class.
 */
package com.zalrevex.weishi.view.mainytmb.location;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** 新增多边形围栏: shows the watch it is handed. */
public class AddFencePolygonActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_add_fence_polygon;
    }
}
