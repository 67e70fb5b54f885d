/*
 * Serializable holder for a File, an optional path string and a checked flag, so a file can be
 * passed between components and marked as selected.
 */
package com.vs.fennezo.ly.model.creation;

import java.io.File;
import java.io.Serializable;

public class StatusFileModel implements Serializable {

    /**
     * File is Serializable, so the whole model can be written with Java serialization.
     */
    File filePath;
    String filePathStr;
    boolean isChecked;

    public StatusFileModel() {
    }

    /**
     * Leaves filePathStr null. Use the three-argument form when a separate path string is needed.
     */
    public StatusFileModel(File filePath, boolean isChecked) {
        this.filePath = filePath;
        this.isChecked = isChecked;
    }

    public StatusFileModel(File filePath, boolean isChecked, String filePathStr) {
        this.filePath = filePath;
        this.isChecked = isChecked;
        this.filePathStr = filePathStr;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public File getFilePath() {
        return filePath;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getFilePathStr() {
        return filePathStr;
    }

    public void setFilePathStr(String filePathStr) {
        this.filePathStr = filePathStr;
    }
}
