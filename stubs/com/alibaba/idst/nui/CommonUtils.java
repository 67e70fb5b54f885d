/*
 * Stand-in for the Alibaba NUI speech SDK's com.alibaba.idst.nui.CommonUtils (not served): the
 * SDK's working folder. Cloud synthesis needs no local model files, so there is nothing to copy
 * beyond making the folder.
 */
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }
}
