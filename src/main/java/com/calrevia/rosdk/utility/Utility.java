/*
 * Looks up a resource id by type and name in the app's own package through
 * Resources.getIdentifier.
 */
package com.calrevia.rosdk.utility;

import android.content.Context;

public class Utility {

    /**
     * 按资源名取资源id，type如"drawable"；找不到时为0
     */
    public static int getR(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
