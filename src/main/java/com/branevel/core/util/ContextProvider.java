/*
 * Wraps one Android Context behind IContext. The ActivityManager is looked up again on each call
 * rather than cached.
 */
package com.branevel.core.util;

import android.app.ActivityManager;
import android.content.Context;

/** The library's wrapper of the application context, handed to DeviceInfo.setContext. */
public class ContextProvider implements IContext {

    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
