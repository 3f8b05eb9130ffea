package com.talvanor.office4.talvanor.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.talvanor.office4.talvanor.ui.base.common.Layout;

import butterknife.ButterKnife;

/**
 * Sets the layout named by the subclass's @Layout, binds its views, then lets it inject itself and
 * set up its presenter.
 */
public abstract class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();

    protected Presenter<?> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getClass().getAnnotation(Layout.class).id());
        ButterKnife.bind(this);
        initDagger();
        initPresenter();
    }

    protected abstract void initDagger();

    protected abstract void initPresenter();
}
