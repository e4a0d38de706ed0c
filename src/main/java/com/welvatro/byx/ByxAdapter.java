/*
 * Gives the app's list adapters a shared base: it keeps the context (the fragment's activity when
 * built from a fragment), the text for the empty row, and small checks for lists and server
 * strings. A subclass uses isListEmpty in its row count and returns getEmptyView for that single
 * row; setEmptyString must run before the row is inflated to change its text.
 */
package com.welvatro.byx;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the app's list adapters. An adapter over an empty list reports one row and fills it
 * with getEmptyView, a row that shows the empty text.
 */
public abstract class ByxAdapter extends BaseAdapter {
	protected Context mContext;
	/** The fragment the adapter was made for, where it was made for one. */
	protected Fragment mFragment;
	private String emptyString = "暂无数据";

	public ByxAdapter(Context context) {
		mContext = context;
	}

	public ByxAdapter(Fragment fragment) {
		// The fragment must already be attached: its activity becomes the context used to inflate
		// rows, and a detached fragment gives null here.
		this(fragment.getActivity());
		mFragment = fragment;
	}

	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/** The row shown in place of an empty list, with the empty text. */
	public View getEmptyView(ViewGroup parent) {
		// Inflating against the parent without attaching gives the row the parent's layout params,
		// and the list view adds the row itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_empty, parent, false);
		((TextView) view.findViewById(R.id.textview)).setText(emptyString);
		return view;
	}

	/** True for a null or empty list. */
	protected boolean isListEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	/** True for null, empty or blank text, and for the text "null" that the server sends. */
	protected boolean isNull(String s) {
		// The check runs on the trimmed text, so " null " also counts as null.
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	protected void log_i(String msg) {
		// The tag is the runtime subclass's simple name, and String.valueOf turns a null message
		// into the text "null".
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}
}
