package com.talvanor.office4.talvanor.ui.base;

/**
 * Holds the view that a presenter works for.
 */
public abstract class Presenter<V extends BaseView> {
    protected V view;

    public void setView(V view) {
        this.view = view;
    }
}
