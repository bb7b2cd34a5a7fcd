/*
 * Supplies a fragment's argument bundle on demand as a no-argument Kotlin function, so that lazily
 * built navigation arguments such as NavArgsLazy read the bundle only when first needed.
 */
package com.camera.in.mycamera.mlkit.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsSupplier extends Lambda<Bundle> implements Function0<Bundle> {
    public final Fragment fragment;

    public ArgumentsSupplier(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        final Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // Arguments are required: a fragment created without a bundle fails here, at first access,
        // instead of yielding null.
        throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
    }
}
