package com.elnenix.sdy.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

/**
 * Base of the screens whose views are injected by xUtils and that need no handler: the view first,
 * then the data.
 */
public abstract class BaseMvcActivity extends AppCompatActivity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        // Injection sets the layout and the annotated fields, so it must run before initView,
        // which reads them.
        x.view().inject(this);
        // getSupportActionBar returns null when the theme has no action bar, so these screens need
        // a theme that has one.
        getSupportActionBar().hide();
        initView();
        loadData();
    }

    public abstract void initView();

    public abstract void loadData();
}
