/*
 * A Preference subclass that hands all three constructors and onCreateView straight to Preference,
 * so it renders and behaves as a plain Preference.
 */
package com.renrorix.super_.battery;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomAdmobPreference extends Preference {

    public CustomAdmobPreference(Context context) {
        super(context);
    }

    public CustomAdmobPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAdmobPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }
}
