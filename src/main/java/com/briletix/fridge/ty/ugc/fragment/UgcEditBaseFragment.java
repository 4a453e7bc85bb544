/*
 * Abstract fragment declaring save and exit, which each editor fragment overrides.
 */
package com.briletix.fridge.ty.ugc.fragment;

import android.support.v4.app.Fragment;

public abstract class UgcEditBaseFragment extends Fragment {

    /**
     * 修改完内容后保存内容
     */
    public abstract void save();

    public abstract void exit() ;

}
