package com.ixnonix.taree2y.tools;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The base of the app's list adapters: an ArrayAdapter over the given list.
 */
public class EnhancedArrayAdapter<T> extends ArrayAdapter<T> {

	public EnhancedArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
