/*
 * Base for the app's fragments. The first onCreateView injects the layout with xUtils, keeps it in
 * contentView and runs initView, setListener and initData in that order. It calls nowork when
 * MyApplication reports no network. Later calls return the same view, so this setup runs once for
 * each fragment instance. The handler passes every message to getMessage.
 */
package com.elnenix.sdy.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * - fragment的基类
 */
public abstract class BaseFragment extends Fragment {
    protected View contentView;
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is built only on the first call; when the fragment's view is recreated, the
        // kept view is reused and the hooks do not run again.
        if (contentView == null) {
            context = getActivity();
            contentView = x.view().inject(this, inflater, container);
            initView(contentView);
            setListener();
            initData();
            // nowork runs after initData, and only on that first creation.
            if (!MyApplication.isNetworkAvailable(context)) {
                nowork();
            }
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before it is returned to be attached again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }


    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            getMessage(msg, msg.what);
        }
    };

    protected abstract void initData();

    protected void nowork() {
    }

    protected abstract void initView(View contentView);

    protected abstract void setListener();

    protected abstract void getMessage(Message msg, int method);

}
