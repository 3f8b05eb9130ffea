package com.talvanor.office4.talvanor.network.di;

import android.content.Context;

/**
 * Builds the app's Dagger component around the given context.
 */
public class DaggerService {
    private final Context context;

    public DaggerService(Context context) {
        this.context = context;
    }

    public MainComponent getDaggerMainComponent() {
        return DaggerMainComponent.builder()
                .mainModule(new MainModule(context))
                .build();
    }
}
