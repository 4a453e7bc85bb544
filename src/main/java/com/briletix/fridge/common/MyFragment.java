/*
 * Base fragment that gives subclasses a back-key hook, which by default leaves the event to its
 * host.
 */
package com.briletix.fridge.common;

import android.support.v4.app.Fragment;

public class MyFragment extends Fragment{
	/**返回键点击，当子类覆写此方法，使之返回true时，代表子类消费了返回键事件*/
	public boolean onBackClick(){
		return false;
	}
}
