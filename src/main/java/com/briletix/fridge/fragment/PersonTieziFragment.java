/*
 * Empty fragment subclass with no layout, state or behavior.
 */
package com.briletix.fridge.fragment;

import android.support.v4.app.Fragment;

public class PersonTieziFragment extends Fragment {
}
