/*
 * Hands each caller a new BaiduMapMethod behind MapMethodInterface, so no two screens share map
 * state.
 */
package com.zalrevex.weishi.factory;

import com.zalrevex.weishi.interfaceable.mapmethod.BaiduMapMethod;
import com.zalrevex.weishi.interfaceable.mapmethod.MapMethodInterface;

public class MapMethodFactory {

    /** A new map for one screen. */
    public static MapMethodInterface getInstance() {
        return new BaiduMapMethod();
    }
}
