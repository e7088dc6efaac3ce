package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.com.R;

/**
 * A section heading in a dialog: a frame holding one title TextView, whose text comes from the
 * "text" attribute (TXTCLI_/TXTMOB_ and DIALOG_ keys are resolved like any dialog text).
 */
public class SectionTitle extends FrameLayout {
	private TextView textView;

	public SectionTitle(Context context) {
		super(context);
		init(context, null);
	}

	public SectionTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		textView = new TextView(context);
		addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pokerstars);
			textView.setText(a.getString(R.styleable.Pokerstars_text));
			a.recycle();
		}
	}

	public TextView getTextView() {
		return textView;
	}
}
