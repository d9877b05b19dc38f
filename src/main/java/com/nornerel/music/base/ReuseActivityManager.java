/*
 * Keeps one process-wide list of FragmentParameter entries and matches them by fragment class
 * name, ignoring case. add refuses a null entry, and also a single-instance entry whose class name
 * is already listed. remove drops the first entry with a matching name. The list is created on the
 * first add, so lookups before then report nothing. ReuseActivity.finish removes its own entry
 * here.
 */
package com.nornerel.music.base;

import android.text.TextUtils;

import java.util.LinkedList;

public class ReuseActivityManager {
	private static ReuseActivityManager instance;
	private LinkedList<FragmentParameter> mList;
	
	private ReuseActivityManager() {
		
	}
	
	public static ReuseActivityManager getInstance() {
		if (instance == null) {
			// The class lock makes sure that threads racing on the first call still create only
			// one instance.
			synchronized (ReuseActivityManager.class) {
				if (instance == null) {
					instance = new ReuseActivityManager();
				}
			}
		}
		return instance;
	}
	
	public boolean add(FragmentParameter paramater) {
		if (null == mList) {
			mList = new LinkedList<FragmentParameter>();
		}
		// A null parameter is refused only after the list has been created, so even a refused call
		// leaves an empty list behind.
		if (paramater == null) return false;
		if (paramater.isSingleInstance() && checkExist(paramater)) {
			return false;
		}
		mList.add(paramater);
		return true;
	}
	
	public void remove(FragmentParameter paramater) {
		if (mList == null) return;
		if (paramater == null) return;
		
		for (FragmentParameter _paramater : mList) {
			// The match is by class name, not identity. With two non-single-instance entries of
			// one class, each removal drops the earliest one.
			if (_paramater.getFragmentClassName().equalsIgnoreCase(paramater.getFragmentClassName())) {
				mList.remove(_paramater);
				// Stopping right after the removal avoids continuing the loop over a changed list,
				// which would throw ConcurrentModificationException.
				break;
			}
		}
	}
	
	public boolean checkExist(FragmentParameter paramater) {
		return checkExist(paramater.getFragmentClassName());
	}
	
	public boolean checkExist(String className) {
		if (TextUtils.isEmpty(className)) return false;
		if (mList == null || mList.isEmpty()) return false;
		
		for (FragmentParameter paramater : mList) {
			if (paramater.getFragmentClassName().equalsIgnoreCase(className)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean checkExist(Class<?> cls) {
		if (cls == null) return false;
		return checkExist(cls.getName());
	}
}
