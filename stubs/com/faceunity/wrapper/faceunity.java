/*
 * Stand-in for the FaceUnity Nama SDK's com.faceunity.wrapper.faceunity (a vendor AAR with native
 * code, run under a licence authpack; not served). The stand-in accepts no licence: fuSetup fails,
 * the library never counts as initialised, no model or item loads (handle 0) and frames pass
 * through unchanged.
 */
package com.faceunity.wrapper;

public class faceunity {

    private static boolean sSetup = false;

    public static void loadLibrary() {
    }

    public static void fuSetLogLevel(int level) {
    }

    /**
     * @param authpack the licence
     * @return 0: the licence is not accepted
     */
    public static int fuSetup(byte[] v3, byte[] authpack) {
        sSetup = false;
        return 0;
    }

    public static int fuIsLibraryInit() {
        return sSetup ? 1 : 0;
    }

    public static int fuSetMaxFaces(int maxFaces) {
        return 0;
    }

    public static int fuHumanProcessorSetMaxHumans(int maxHumans) {
        return 0;
    }

    public static void fuSetDefaultRotationMode(int mode) {
    }

    public static int fuLoadAIModelFromPackage(byte[] data, int type) {
        return 0;
    }

    public static int fuLoadTongueModel(byte[] data) {
        return 0;
    }

    public static int fuIsAIModelLoaded(int type) {
        return 0;
    }

    public static int fuReleaseAIModel(int type) {
        return 0;
    }

    /** @return the item handle, 0 when it could not be created */
    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    public static void fuDestroyItem(int item) {
    }

    public static void fuDestroyAllItems() {
    }

    /**
     * @return the texture to show: the input, untouched
     */
    public static int fuDualInputToTexture(byte[] img, int texture, int flags, int w, int h, int frameId, int[] items) {
        return texture;
    }

    public static void fuOnCameraChange() {
    }

    public static void fuDone() {
        sSetup = false;
    }

    public static void fuOnDeviceLost() {
    }
}
