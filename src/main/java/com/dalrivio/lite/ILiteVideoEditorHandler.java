package com.dalrivio.lite;

import com.vecore.models.Scene;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.IVideoEditorHandler;

/**
 * The editor host of the lite screens: the shared editor calls plus the AE template ones.
 */
public interface ILiteVideoEditorHandler extends IVideoEditorHandler {

    /** A null template goes back to the plain slideshow. */
    void setAETemplateInfo(AETemplateInfo info);

    void removeMvMusic(boolean remove);

    Scene getCurrenScene();

    int getCurrentIndex();

    void changeAnimation(int index);
}
