package com.dalrivio.api.manager;

/**
 * Starting face beauty levels (0..1) of the recording screen.
 */
public class FaceuConfig {
    public float blur_level = 0.5f;
    public float color_level = 0.5f;
    public float eye_enlarging = 0.3f;
    public float cheek_thinning = 0.3f;
}
