/*
 * An immutable set of album and editor options plus the resource-server addresses the editing
 * screens load from, produced by UIConfiguration.Builder. Each setter writes one builder field and
 * returns the builder, so calls chain and the last call for a field wins. get() copies the fields
 * into a new object, so later builder calls do not change a configuration that is already built.
 * The result is installed through SdkService.initConfiguration and read from its public fields.
 */
package com.dalrivio.api.manager;

/**
 * What the editing screens and the album show, and the resource servers they load from. Built
 * with {@link Builder}. The switches of editor parts the full editor would hide (collage, cover,
 * draft, module visibility, local music, ...) are taken and not kept: no screen here reads them.
 */
public class UIConfiguration {

    /**
     * Module keys taken by setEditAndExportModuleVisibility.
     */
    public enum EditAndExportModules {
        SOUNDTRACK, DUBBING, SOUND, MUSIC_MANY, FILTER, TITLING, SPECIAL_EFFECTS, EFFECTS, CLIP_EDITING
    }

    /**
     * Clip-editing keys taken by setClipEditingModuleVisibility.
     */
    public enum ClipEditingModules {
        IMAGE_DURATION_CONTROL, EDIT, TRIM, VIDEO_SPEED_CONTROL, SPLIT, COPY, PROPORTION, SORT, TEXT,
        REVERSE, VOLUME, ROTATE, FLIPVERTICAL, FLIPHORIZONTAL, TRANSITION
    }

    /**
     * True unless the builder switches it off.
     */
    public final boolean enableTitlingAndSpecialEffectOuter;
    /** Most items the album lets the user pick, 0 for no limit. */
    public final int mediaCountLimit;

    /**
     * Filled by setResouceTypeUrl.
     */
    public final String mResTypeUrl;
    public final String filterUrl;
    public final String fontUrl;
    /** Subtitle (titling) styles. */
    public final String subUrl;
    public final String specialEffectsUrl;
    public final String transitionUrl;
    public final String effectUrl;
    public final String mvUrl;
    public final String aeUrl;
    /**
     * Filled by setNewMusicUrl, while newCloudMusicTypeUrl and newCloudMusicUrl below come from
     * setNewCloudMusicUrl; the two music sources are kept in separate fields.
     */
    public final String cloudMusicUrl;
    public final String soundTypeUrl;
    public final String soundUrl;
    public final String newCloudMusicTypeUrl;
    public final String newCloudMusicUrl;
    /**
     * Null unless setNewCloudMusicUrl was called on the builder.
     */
    public final CloudAuthorizationInfo mCloudAuthorizationInfo;

    /**
     * Copies every builder field; the CloudAuthorizationInfo reference is shared with the builder,
     * and its fields are final, so neither side can change it.
     */
    private UIConfiguration(Builder b) {
        enableTitlingAndSpecialEffectOuter = b.enableTitlingAndSpecialEffectOuter;
        mediaCountLimit = b.mediaCountLimit;
        mResTypeUrl = b.resTypeUrl;
        filterUrl = b.filterUrl;
        fontUrl = b.fontUrl;
        subUrl = b.subUrl;
        specialEffectsUrl = b.specialEffectsUrl;
        transitionUrl = b.transitionUrl;
        effectUrl = b.effectUrl;
        mvUrl = b.mvUrl;
        aeUrl = b.aeUrl;
        cloudMusicUrl = b.cloudMusicUrl;
        soundTypeUrl = b.soundTypeUrl;
        soundUrl = b.soundUrl;
        newCloudMusicTypeUrl = b.newCloudMusicTypeUrl;
        newCloudMusicUrl = b.newCloudMusicUrl;
        mCloudAuthorizationInfo = b.cloudAuthorizationInfo;
    }

    public static class Builder {
        private boolean enableTitlingAndSpecialEffectOuter = true;
        /**
         * 0 unless set, which the album reads as no limit.
         */
        private int mediaCountLimit;
        private String resTypeUrl;
        private String filterUrl;
        private String fontUrl;
        private String subUrl;
        private String specialEffectsUrl;
        private String transitionUrl;
        private String effectUrl;
        private String mvUrl;
        private String aeUrl;
        private String cloudMusicUrl;
        private String soundTypeUrl;
        private String soundUrl;
        private String newCloudMusicTypeUrl;
        private String newCloudMusicUrl;
        private CloudAuthorizationInfo cloudAuthorizationInfo;

        public Builder enableCollage(boolean enable) {
            return this;
        }

        public Builder enableCover(boolean enable) {
            return this;
        }

        public Builder enableGraffiti(boolean enable) {
            return this;
        }

        public Builder enableSoundEffect(boolean enable) {
            return this;
        }

        public Builder enableDewatermark(boolean enable) {
            return this;
        }

        public Builder enableDraft(boolean enable) {
            return this;
        }

        public Builder enableWizard(boolean enable) {
            return this;
        }

        public Builder enableAutoRepeat(boolean enable) {
            return this;
        }

        public Builder enableAlbumCamera(boolean enable) {
            return this;
        }

        public Builder enableLocalMusic(boolean enable) {
            return this;
        }

        public Builder enableTitlingAndSpecialEffectOuter(boolean enable) {
            enableTitlingAndSpecialEffectOuter = enable;
            return this;
        }

        /**
         * Disabling clears mvUrl even if an earlier call set it: enableNewMV(true, u) followed by
         * enableNewMV(false, u) leaves mvUrl null.
         */
        public Builder enableNewMV(boolean enable, String url) {
            mvUrl = enable ? url : null;
            return this;
        }

        public Builder setVoiceLayoutType(int type) {
            return this;
        }

        /** The album's media kind is given with each SdkEntry.openAlbum call instead. */
        public Builder setAlbumSupportFormat(int type) {
            return this;
        }

        public Builder setVideoProportion(int type) {
            return this;
        }

        public Builder setMediaCountLimit(int limit) {
            mediaCountLimit = limit;
            return this;
        }

        public Builder setEditAndExportModuleVisibility(EditAndExportModules module, boolean visible) {
            return this;
        }

        public Builder setClipEditingModuleVisibility(ClipEditingModules module, boolean visible) {
            return this;
        }

        public Builder setResouceTypeUrl(String url) {
            resTypeUrl = url;
            return this;
        }

        public Builder setFilterUrl(String url) {
            filterUrl = url;
            return this;
        }

        public Builder setFontUrl(String url) {
            fontUrl = url;
            return this;
        }

        /**
         * Titling styles are kept as subUrl.
         */
        public Builder setTitlingUrl(String url) {
            subUrl = url;
            return this;
        }

        public Builder setSpecialEffectsUrl(String url) {
            specialEffectsUrl = url;
            return this;
        }

        public Builder setTransitionUrl(String url) {
            transitionUrl = url;
            return this;
        }

        public Builder setEffectUrl(String url) {
            effectUrl = url;
            return this;
        }

        public Builder setAEUrl(String url) {
            aeUrl = url;
            return this;
        }

        /** The music library of the resource server. */
        public Builder setNewMusicUrl(String url) {
            cloudMusicUrl = url;
            return this;
        }

        /**
         * Sets both sound addresses together; passing null for one clears it.
         */
        public Builder setSoundUrl(String typeUrl, String url) {
            soundTypeUrl = typeUrl;
            soundUrl = url;
            return this;
        }

        /**
         * The cloud music library and the credit shown with it.
         */
        public Builder setNewCloudMusicUrl(String typeUrl, String url, String artist, String homeTitle,
                                           String homeUrl, String sign, String licenseImageUrl) {
            // Each call builds a new CloudAuthorizationInfo from the five credit strings,
            // replacing any earlier one.
            newCloudMusicTypeUrl = typeUrl;
            newCloudMusicUrl = url;
            cloudAuthorizationInfo = new CloudAuthorizationInfo(artist, homeTitle, homeUrl, sign, licenseImageUrl);
            return this;
        }

        /**
         * Can be called more than once; each call yields an independent configuration from the
         * builder's current state.
         */
        public UIConfiguration get() {
            return new UIConfiguration(this);
        }
    }
}
