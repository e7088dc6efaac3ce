/*
 * A frame holding a title and an icon inflated from one layout, set up from XML attributes for
 * text, icon and alignment. The title hides itself when its text is blank, and setText strips
 * accents when TextViewHelper reports a custom transform on the title view.
 */
package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.TextViewHelper;

/**
 * FrameLayout wrapping an icon and a title. Attribute indices from R.styleable.Pokerstars: 0 text,
 * 2 icon, 3 alignment.
 */
public class IconTitleButton extends FrameLayout {
	private LinearLayout layoutContainer;
	private TextView titleView;
	private ImageView iconView;

	public IconTitleButton(Context context) {
		super(context);

		// With no attributes, only the layout is inflated and its views are looked up.
		applyAttributes(context, null);
	}

	public IconTitleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public IconTitleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// Inflating with this frame as root attaches the layout and returns this frame, so the
		// lookups search its children.
		View view = LayoutInflater.from(context).inflate(R.layout.widget_icontitlebutton, this);
		layoutContainer = (LinearLayout) view.findViewById(R.id.layout);
		// Runs before any attribute text is set; text from the text attribute goes through
		// translateTag0 instead.
		PokerStarsApp.getInstance().localizeView(view);
		titleView = (TextView) view.findViewById(R.id.title);
		iconView = (ImageView) view.findViewById(R.id.icon);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pokerstars);

			final int count = a.getIndexCount();
			for (int i = 0; i < count; ++i) {
				int index = a.getIndex(i);
				switch (index) {
					case R.styleable.Pokerstars_text:
						String text = a.getString(index);
						if (text != null) {
							setText(PokerStarsApp.getInstance().translateTag0(text));
						}
						break;

					case R.styleable.Pokerstars_icon:
						iconView.setImageDrawable(a.getDrawable(index));
						break;

					case R.styleable.Pokerstars_alignment:
						String align = a.getString(index);
						// Alignment is compared ignoring case; any other value leaves the layout's
						// own gravity.
						if ("left".equalsIgnoreCase(align)) {
							layoutContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						} else if ("right".equalsIgnoreCase(align)) {
							layoutContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						} else if ("center".equalsIgnoreCase(align)) {
							layoutContainer.setGravity(Gravity.CENTER);
						}
						break;
				}
			}
			a.recycle();
		}
	}

	public CharSequence getText() {
		return titleView.getText();
	}

	public void setText(CharSequence text) {
		// The text is turned into a Spanned by toSpanned, after stripAccents when the title view
		// uses a custom transform.
		titleView.setText(PokerStarsApp.toSpanned((TextViewHelper.usesCustomTransform(titleView)) ? 
				PokerStarsApp.stripAccents(text.toString()) : 
				text.toString()));

		// Whitespace-only text counts as empty, so the title is set to GONE and takes no space.
		boolean visible = ((text == null) || (text.toString().trim().length() == 0)) ? 
				false : 
				true;
		titleView.setVisibility((visible) ? View.VISIBLE : View.GONE);;
	}

	public void setTextVisibility(boolean visible) {
		// Overrides, either way, the visibility that setText chose from the text.
		titleView.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}
}
