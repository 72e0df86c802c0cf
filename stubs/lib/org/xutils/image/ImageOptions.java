// Stand-in for xUtils3's org.xutils.image.ImageOptions (not served by Maven Central): the loading
// and failure drawables x.image().bind shows.
package org.xutils.image;

public class ImageOptions {

    private int loadingDrawableId;
    private int failureDrawableId;

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    /**
     * This builder sets only the two drawable ids, unlike xUtils3's, which also sets size, crop,
     * radius and more.
     */
    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
