/*
 * Adds a clear icon to EditText as its right compound drawable. A text watcher shows the icon when
 * the text becomes non-empty and hides it when it becomes empty. The touch handler treats a finger
 * lifted over the icon's strip as a request to clear the field.
 */
package com.welvatro.byx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.welvatro.byx.R;

/**
 * A text field with a clear icon at its right end while it holds text; tapping the icon empties
 * the field.
 */
public class ClearEditText extends EditText {
	private Drawable clearIcon;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearIcon = getResources().getDrawable(R.drawable.search_clear);
		// A drawable passed to setCompoundDrawables needs explicit bounds, or it draws with zero
		// size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// Added here, before any watcher of the screen, so the icon is up to date when those run.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The strip runs from the start of the total right padding, which includes the icon, up to
		// the plain right padding. For example, width 300, total right padding 60 and padding 10
		// accept x from 240 to 290.
		if (event.getAction() == MotionEvent.ACTION_UP && isVisibile()
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged, so only the right one is
		// ever replaced.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
	}

	/** True while the clear icon shows, that is while the field holds text. */
	public boolean isVisibile() {
		return getCompoundDrawables()[2] != null;
	}
}
