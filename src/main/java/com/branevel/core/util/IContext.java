/*
 * Gives code a Context and its ActivityManager through one interface.
 */
package com.branevel.core.util;

import android.app.ActivityManager;
import android.content.Context;

public interface IContext {

    Context getContext();

    ActivityManager getActivityManager();
}
