/*
 * Holds an image's width, height and rotation as plain ints, built through a mutable Builder whose
 * fields start as null. Each Builder setter boxes its value and returns the same Builder for
 * chaining. build passes the Builder to the private constructor, which unboxes all three values.
 * All three must be set before build, since a null field fails the not-null check.
 */
package app.facedetection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageConfig {
    private final int height;
    private final int rotation;
    private final int width;

    public static final class Builder {
        private Integer height;
        private Integer rotation;
        private Integer width;

        public Builder() {
            // Mask 7 is binary 111, which marks all three arguments as defaulted, so each field
            // starts as null.
            this(null, null, null, 7, null);
        }

        public Builder(Integer width, Integer height, Integer rotation) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
        }

        public final ImageConfig build() {
            return new ImageConfig(this);
        }

        public final Integer getHeight() {
            return this.height;
        }

        public final Integer getRotation() {
            return this.rotation;
        }

        public final Integer getWidth() {
            return this.width;
        }

        public final Builder setHeight(int value) {
            this.height = Integer.valueOf(value);
            return this;
        }

        /**
         * Compares the three boxed values with null-tolerant equality, so two fresh Builders are
         * equal. Because this is value equality on mutable fields, a Builder used as a map key
         * must not be changed afterward.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder builder = (Builder) obj;
            if (!Intrinsics.areEqual(this.width, builder.width)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.height, builder.height)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.rotation, builder.rotation)) {
                return false;
            }
            return true;
        }

        public final Builder setRotation(int value) {
            this.rotation = Integer.valueOf(value);
            return this;
        }

        public final Builder setWidth(int value) {
            this.width = Integer.valueOf(value);
            return this;
        }

        /**
         * Consistent with equals, and null counts as 0. Example: width 2, height 3 and rotation
         * null give 2*31 = 62, then (62 + 3)*31 = 2015, then 2015 + 0 = 2015.
         */
        @Override
        public int hashCode() {
            Integer widthValue = this.width;
            int hash = (widthValue == null ? 0 : widthValue.hashCode()) * 31;
            Integer heightValue = this.height;
            int hash2 = (hash + (heightValue == null ? 0 : heightValue.hashCode())) * 31;
            Integer rotationValue = this.rotation;
            return hash2 + (rotationValue != null ? rotationValue.hashCode() : 0);
        }

        public String toString() {
            return "Builder(width=" + this.width + ", height=" + this.height + ", rotation=" + this.rotation + ")";
        }

        /**
         * Each mask bit replaces one argument with null: bit 1 width, bit 2 height, bit 4
         * rotation. Example: mask 5 keeps height and nulls width and rotation.
         */
        public Builder(Integer width, Integer height, Integer rotation, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : width, (mask & 2) != 0 ? null : height, (mask & 4) != 0 ? null : rotation);
        }
    }

    private ImageConfig(Builder builder) {
        Integer widthValue = builder.getWidth();
        // Throws if setWidth was never called; height and rotation are checked the same way below,
        // in that order.
        Intrinsics.checkNotNull(widthValue);
        this.width = widthValue.intValue();
        Integer heightValue = builder.getHeight();
        Intrinsics.checkNotNull(heightValue);
        this.height = heightValue.intValue();
        Integer rotationValue = builder.getRotation();
        Intrinsics.checkNotNull(rotationValue);
        this.rotation = rotationValue.intValue();
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Public entry that takes an ignored marker and delegates to the private constructor, so a
     * Builder is still required.
     */
    public ImageConfig(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }
}
