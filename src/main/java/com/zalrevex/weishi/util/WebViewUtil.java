package com.zalrevex.weishi.util;

/** The record home's web helper; nothing of it is used in this version. */
public class WebViewUtil {
}
