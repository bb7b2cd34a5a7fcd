package com.camera.in.mycamera.mlkit.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import db.a_2;

import eb.l_2;

/**
 * Supplies the host fragment's arguments to the lazy argument holder.
 */
public final class ArgumentsGetter extends l_2<Bundle> implements a_2<Bundle> {
    private final Fragment fragment;

    public ArgumentsGetter(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle a() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // A fragment without arguments fails here, on the first argument read.
        throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
    }
}
