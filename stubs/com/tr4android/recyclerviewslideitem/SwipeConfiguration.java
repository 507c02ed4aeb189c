// Stand-in for tr4android's RecyclerViewSlideItem (not served): what a row shows behind it while it is swiped
// (colour, icon, text) and which directions may be swiped.
package com.tr4android.recyclerviewslideitem;

import android.content.Context;

public class SwipeConfiguration {

    public enum SwipeBehaviour {
        /** The row can be swiped away in this direction, which reports a swipe. */
        NORMAL_SWIPE,
        /** The row moves a little but springs back; nothing is reported. */
        RESTRICTED_SWIPE,
        /** The row does not move in this direction. */
        NO_SWIPE
    }

    private final int backgroundColor;
    private final int drawableResource;
    private final String description;
    private final int descriptionTextColorResource;
    private final SwipeBehaviour leftSwipeBehaviour;
    private final SwipeBehaviour rightSwipeBehaviour;

    private SwipeConfiguration(Builder builder) {
        backgroundColor = builder.backgroundColor;
        drawableResource = builder.drawableResource;
        description = builder.description;
        descriptionTextColorResource = builder.descriptionTextColorResource;
        leftSwipeBehaviour = builder.leftSwipeBehaviour;
        rightSwipeBehaviour = builder.rightSwipeBehaviour;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public String getDescription() {
        return description;
    }

    public int getDescriptionTextColorResource() {
        return descriptionTextColorResource;
    }

    public SwipeBehaviour getLeftSwipeBehaviour() {
        return leftSwipeBehaviour;
    }

    public SwipeBehaviour getRightSwipeBehaviour() {
        return rightSwipeBehaviour;
    }

    public static class Builder {
        private final Context context;
        private int backgroundColor = 0xFF9E9E9E;
        private int drawableResource;
        private String description;
        private int descriptionTextColorResource = android.R.color.white;
        private SwipeBehaviour leftSwipeBehaviour = SwipeBehaviour.NORMAL_SWIPE;
        private SwipeBehaviour rightSwipeBehaviour = SwipeBehaviour.NORMAL_SWIPE;

        public Builder(Context context) {
            this.context = context;
        }

        /** Colour (ARGB) behind the swiped row. */
        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Icon behind the swiped row. */
        public Builder setDrawableResource(int resId) {
            drawableResource = resId;
            return this;
        }

        /** Text behind the swiped row. */
        public Builder setDescription(String text) {
            description = text;
            return this;
        }

        public Builder setDescriptionTextColorResource(int colorResId) {
            descriptionTextColorResource = colorResId;
            return this;
        }

        public Builder setLeftSwipeBehaviour(SwipeBehaviour behaviour) {
            leftSwipeBehaviour = behaviour;
            return this;
        }

        public Builder setRightSwipeBehaviour(SwipeBehaviour behaviour) {
            rightSwipeBehaviour = behaviour;
            return this;
        }

        public SwipeConfiguration build() {
            return new SwipeConfiguration(this);
        }
    }
}
