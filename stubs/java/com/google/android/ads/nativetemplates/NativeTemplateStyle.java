/** Stand-in for the AdMob native templates helper class (not served by Maven Central). */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    private float callToActionTextSize;

    public float getCallToActionTextSize() { return callToActionTextSize; }

    public static class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withCallToActionTextSize(float size) {
            style.callToActionTextSize = size;
            return this;
        }

        public NativeTemplateStyle build() { return style; }
    }
}
