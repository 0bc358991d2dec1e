// Stand-in for the Baidu map SDK (not served by any registry): the SDK's engine manager, which this
// stand-in does not need to start.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }
}
