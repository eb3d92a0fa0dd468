/*
 * Backs a spinner with labels read by reflection from one named getter on each item; the labels
 * are computed once in the constructor. Both the closed and dropdown views show the label for a
 * position, and getCount follows the labels rather than the items.
 */
package com.zaltavo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ADBaseSpinnerAdapter<T> extends ArrayAdapter<T> implements
		SpinnerAdapter {

	/**
	 * Built once; later changes to the item list are not reflected here.
	 */
	private ArrayList<String> lableCollection = new ArrayList<String>();
	private LayoutInflater mInflater;
	private int resourceId;
	/**
	 * Never changed from 0, so each row's root view itself must be a TextView.
	 */
	private int mFieldId = 0;

	public ADBaseSpinnerAdapter(Context context, int resourceId,
			List<T> objects, String field) {
		super(context, resourceId, objects);
		this.resourceId = resourceId;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An empty list gives no labels and a count of 0. getDeclaredMethod finds only getters
		// declared on the first item's own class, and any reflection failure is printed, leaving
		// the labels empty or partly filled.
		if (!objects.isEmpty()) {
			Class<?> modelClazz = objects.get(0).getClass();
			try {
				Method getMethod = modelClazz.getDeclaredMethod(ADUtils.ModelReflector.getGetterName(field));
				for (T object : objects) {
					// The getter is invoked twice per item; a null value becomes an empty label.
					lableCollection.add(getMethod.invoke(object) == null ? ""
							: getMethod.invoke(object).toString());
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	public static String getGetterName(String field) {
		// Example: "title" gives "getTitle". An empty field throws
		// StringIndexOutOfBoundsException.
		return "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return createViewFromResource(position, convertView, parent, position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, position);
	}
	
	public String getStringItem(int position) {
		return lableCollection.get(position);
	}
	

	@Override
	public int getCount() {
		return lableCollection.size();
	}
	
	@Override
	public T getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;
		TextView text;
		// A recycled convertView is reused; otherwise resourceId is inflated without attaching it
		// to the parent.
		if (convertView == null) {
			view = mInflater.inflate(resourceId, parent, false);
		} else {
			view = convertView;
		}
		try {
			if (mFieldId == 0)
				text = (TextView) view;
			else
				text = (TextView) view.findViewById(mFieldId);
		} catch (ClassCastException e) {
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}
		String item = getStringItem(position) == null ? "" : getStringItem(position);
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}
		return view;
	}

}
