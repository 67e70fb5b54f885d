/*
 * Decides whether the app may draw overlay windows, and opens a settings screen to request that
 * right. Below API 23, both checkPermission and applyPermission pick a helper by testing the
 * RomUtils and Rom detectors in a fixed order, and the first match wins. From API 23 both go
 * through the common path. applyPermission only starts a settings activity and returns; the
 * outcome arrives later through the caller's onActivityResult with the given requestCode, after
 * which checkPermission can be asked again.
 */
package com.sr.uisdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sr.uisdk.utils.rom.HuaweiUtils;
import com.sr.uisdk.utils.rom.MeizuUtils;
import com.sr.uisdk.utils.rom.MiuiUtils;
import com.sr.uisdk.utils.rom.OppoUtils;
import com.sr.uisdk.utils.rom.QikuUtils;
import com.sr.uisdk.utils.rom.Rom;
import com.sr.uisdk.utils.rom.RomUtils;
import com.sr.uisdk.utils.rom.VivoUtils;

public class FloatPermissionHelper {
    private static final String TAG = "FloatPermissionHelper";

    /**
     * Created eagerly when the class loads, so getInstance always returns the same non-null
     * object.
     */
    private static FloatPermissionHelper permissionHelper = new FloatPermissionHelper();

    public static FloatPermissionHelper getInstance() {
        return permissionHelper;
    }

    /**
     * Below API 23, a device matching none of the detectors falls through to the common check,
     * which then returns true because the Settings.canDrawOverlays branch is skipped. Detector
     * order matters: a device matching two detectors uses the earlier one.
     */
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.checkIsMiuiRom()) {
                return miuiPermissionCheck(context);
            } else if (RomUtils.checkIsMeizuRom()) {
                return meizuPermissionCheck(context);
            } else if (RomUtils.checkIsHuaweiRom()) {
                return huaweiPermissionCheck(context);
            } else if (RomUtils.checkIs360Rom()) {
                return qikuPermissionCheck(context);
            } else if (RomUtils.checkIsOppoRom()) {
                return oppoROMPermissionCheck(context);
            } else if (Rom.isVivo()) {
                // A status of 0 from VivoUtils counts as granted; any other value counts as
                // denied.
                return VivoUtils.getFloatPermissionStatus(context) == 0;
            }
        }
        return commonROMPermissionCheck(context);
    }

    /**
     * Unlike checkPermission, below API 23 a device matching no detector gets no fallback, and no
     * settings screen is started.
     */
    public void applyPermission(Context context, int requestCode) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.checkIsMiuiRom()) {
                miuiROMPermissionApply(context, requestCode);
            } else if (RomUtils.checkIsMeizuRom()) {
                meizuROMPermissionApply(context, requestCode);
            } else if (RomUtils.checkIsHuaweiRom()) {
                huaweiROMPermissionApply(context, requestCode);
            } else if (RomUtils.checkIs360Rom()) {
                ROM360PermissionApply(context, requestCode);
            } else if (RomUtils.checkIsOppoRom()) {
                oppoROMPermissionApply(context, requestCode);
            } else if (Rom.isVivo()) {
                vivoROMPermissionApply(context, requestCode);
            }
        } else {
            commonROMPermissionApply(context, requestCode);
        }
    }

    /**
     * 判断 华为 rom 浮窗权限
     */
    private boolean huaweiPermissionCheck(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    /**
     * 判断小米ROM的权限
     */
    private boolean miuiPermissionCheck(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    /**
     * 判断魅族ROM的权限
     */
    private boolean meizuPermissionCheck(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }

    /**
     * 判断 360 rom 浮窗权限
     */
    private boolean qikuPermissionCheck(Context context) {
        return QikuUtils.checkFloatWindowPermission(context);
    }

    /**
     * 判断oppo rom 的浮窗权限
     */
    private boolean oppoROMPermissionCheck(Context context) {
        return OppoUtils.checkFloatWindowPermission(context);
    }

    /**
     * 通用  rom 权限判断
     */
    private boolean commonROMPermissionCheck(Context context) {

        // checkIsMeizuRom and Rom.isVivo are tested again here because, from API 23, this is the
        // only check that runs.
        if (RomUtils.checkIsMeizuRom()) {
            return meizuPermissionCheck(context);
        } else {
            if (Rom.isVivo()) {
                return VivoUtils.getFloatPermissionStatus(context) == 0;
            } else {
                // Defaults to true, so below M, or if canDrawOverlays throws, permission is
                // reported as granted.
                boolean result = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        result = Settings.canDrawOverlays(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
    }

    private void ROM360PermissionApply(final Context context, int requestCode) {
        QikuUtils.applyPermission(context, requestCode);
    }

    /**
     * 6.0 以下 华为手机权限申请
     */
    private void huaweiROMPermissionApply(final Context context, int requestCode) {
        HuaweiUtils.applyPermission(context, requestCode);
    }

    /**
     * 6.0 以下 魅族手机权限申请
     */
    private void meizuROMPermissionApply(Context context, int requestCode) {
        MeizuUtils.applyPermission(context, requestCode);
    }

    /**
     * 6.0 以下 miui手机权限申请
     */
    private void miuiROMPermissionApply(Context context, int requestCode) {
        MiuiUtils.applyMiuiPermission(context, requestCode);
    }

    /**
     * 6.0 以下 oppo 手机权限申请
     */
    private void oppoROMPermissionApply(Context context, int requestCode) {
        OppoUtils.applyOppoPermission(context, requestCode);
    }

    /**
     * 6.0 以下 vivo 手机权限申请
     */
    private void vivoROMPermissionApply(Context context, int requestCode) {
        // Below API 23 this path uses doStartApplicationWithPackageName; the API 23+ path calls
        // VivoUtils.applyPermission through vivoROMPermissionApplyO instead.
        VivoUtils.doStartApplicationWithPackageName(context, requestCode);
    }

    /**
     * 6.0 以上 vivo 手机权限申请
     */
    private void vivoROMPermissionApplyO(Context context, int requestCode) {
        VivoUtils.applyPermission(context, requestCode);
    }


    /**
     * 通用 rom 权限申请
     */
    private void commonROMPermissionApply(Context context, int requestCode) {
        if (RomUtils.checkIsMeizuRom()) {  //魅族系统需要单独适配
            meizuROMPermissionApply(context, requestCode);
        } else {
            if (Rom.isVivo()) {
                vivoROMPermissionApplyO(context, requestCode);
            } else {
                // The app details screen is chosen only when Rom.isMiui() is true, MiuiUtils
                // reports background start not allowed, and the API level is at least M; otherwise
                // the overlay-permission branch below is tried.
                if (Rom.isMiui() && !MiuiUtils.isBgStartPermissionAllowed(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //miui 未允许后台弹出界面权限时，打开应用详情设置页。
                    Uri selfPackageUri = Uri.parse("package:" + context.getPackageName());
                    // Each branch that starts an activity casts context to Activity, so callers
                    // must pass an Activity; the result returns to its onActivityResult with
                    // requestCode.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, selfPackageUri);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Uri selfPackageUri = Uri.parse("package:" + context.getPackageName());
                    Intent intent;
                    // If the overlay-permission screen cannot be started, the exception is printed
                    // and the app details screen is opened instead with the same requestCode.
                    try {
                        intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, selfPackageUri);
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, selfPackageUri);
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    }
                }
            }
        }
    }
}
