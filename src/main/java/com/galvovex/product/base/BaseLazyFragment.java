/*
 * Gives fragments a fixed setup path. onAttach keeps the context and host activity, and
 * onCreateView inflates the subclass layout. onViewCreated binds annotated views and then calls
 * the subclass hook, and onDestroyView releases the bindings.
 */
package com.galvovex.product.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 加载布局、绑定控件，视图建好后交给子类初始化
 */
public abstract class BaseLazyFragment extends Fragment {
    /**
     * Uses the runtime subclass name, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected Activity activity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first so that view fields are filled before initViewsAndEvents reads
        // them.
        ButterKnife.bind(this, view);
        initViewsAndEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViewsAndEvents();
}
