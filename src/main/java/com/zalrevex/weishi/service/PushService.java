/*
 * A single static, mutable flag that starts true; any code may read or change it.
 */
package com.zalrevex.weishi.service;

/** Whether the app goes on fetching the account's alarms; it stops when the account was signed in elsewhere. */
public class PushService {

    public static boolean isrun = true;
}
