/*
 * Renders a horizontal row of tappable text segments, one per string given to setItems, with one
 * segment shown as selected. Each change of items or selection rebuilds every child view through
 * rebuildItems. That method inflates an item layout per segment, adds an optional separator
 * between neighbours, and gives each segment pressed and normal backgrounds and text colours.
 * Colours are read once from XML attributes in initAttributes. A click reads the segment index
 * from the text view's tag, reselects and rebuilds, then reports the group id and index to the
 * selection listener.
 */
package com.evtavio.pokerstars.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.ViewAlphaHelper;

public class SegmentedToggle extends LinearLayout implements View.OnClickListener {
	/**
	 * Stays -1 until setItems resets it to 0; while it is -1, rebuildItems marks no segment as
	 * selected.
	 */
	int selectedItem = -1;
	String[] items = new String[0];
	int itemLayout;
	int separatorLayout;
	/**
	 * When null, rebuildItems leaves each triangle's visibility, colour and on state as the item
	 * layout defines them; it is set only from the triangleColor attribute.
	 */
	Integer triangleColor = null;
	int selectedColor;
	int pressedColor;
	int normalColor;
	int selectedTextColor;
	int pressedTextColor;
	int normalTextColor;
	/**
	 * When null, segment backgrounds get no stroke.
	 */
	Integer strokeColor;
	float cornerRadius;
	/**
	 * Refilled with one entry per item on every rebuild and null before the first one, so
	 * setTriangleTranslation needs setItems to have run.
	 */
	TriangleView[] triangles;
	/**
	 * Not used for drawing; it is passed back to the listener with each clicked index.
	 */
	int groupId;
	QuickSeatRefreshListener selectionListener;

	public SegmentedToggle(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public SegmentedToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	@SuppressLint("NewApi")
	public SegmentedToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	@SuppressLint("NewApi")
	public SegmentedToggle(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initAttributes(context, attrs);
	}

	private void rebuildItems() {
		// Every child is discarded, so setCornerRadius, setItemLayout and setSeparatorLayout only
		// show after the next rebuild.
		this.removeAllViews();
		this.triangles = new TriangleView[items.length];

		// Position of the next item among this layout's children (separators included)
		int index = 0;
		for (int i = 0; i < items.length; i++) {
			boolean selected = i == selectedItem;
			StateListDrawable background = new StateListDrawable();
			GradientDrawable backgroundNormal = new GradientDrawable();
			GradientDrawable backgroundPressed = new GradientDrawable();
			float[] corners;
			// Radii are x/y pairs ordered top-left, top-right, bottom-right, bottom-left. A lone
			// item rounds all four corners, the first item only its left ones, the last only its
			// right ones, and middle items none. For example, three items give rounded-left,
			// square, rounded-right.
			if (items.length == 1)
				corners = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
			else if (i == 0 && items.length > 1)
				corners = new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius };
			else if (i == items.length - 1 && items.length > 1)
				corners = new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 };
			else
				corners = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			backgroundNormal.setCornerRadii(corners);
			backgroundNormal.setColor(selected ? selectedColor:normalColor);
			backgroundPressed.setCornerRadii(corners);
			backgroundPressed.setColor(pressedColor);
			// The pressed state is added before the wildcard because StateListDrawable uses the
			// first state that matches, and the wildcard matches everything.
			background.addState(new int[] { android.R.attr.state_pressed }, backgroundPressed);
			background.addState(StateSet.WILD_CARD, backgroundNormal);
			if (strokeColor != null) {
				// The stroke is 1 pixel wide.
				backgroundNormal.setStroke(1, strokeColor.intValue());
				backgroundPressed.setStroke(1, strokeColor.intValue());
			}
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with this layout as root attaches the item and returns this layout rather
			// than the item, so the new holder is fetched by child index.
			ViewGroup item = (ViewGroup)inflater.inflate(itemLayout, this);
			// With separators, holders sit at children 0, 2, 4 and so on; without them they sit at
			// 0, 1, 2.
			ViewGroup itemHolder = (ViewGroup)item.getChildAt(index++);
			TextView text = (TextView)itemHolder.getChildAt(0);
			// The item layout must have the label TextView as its first child and a TriangleView
			// as its second.
			triangles[i] = (TriangleView)itemHolder.getChildAt(1);
			if (triangleColor != null) {
				triangles[i].setVisibility(View.VISIBLE);
				triangles[i].setColor(triangleColor);
				triangles[i].setOn(selected);
			}
			// onClick reads the segment index from this tag.
			text.setTag(i);
			text.setText(items[i]);
			text.setBackgroundDrawable(background);
			ColorStateList textColor;
			// The pressed colour comes first because ColorStateList also picks the first matching
			// state.
			if (selected)
				textColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, StateSet.WILD_CARD }, new int[] { pressedTextColor, selectedTextColor }); 
			else
				textColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, StateSet.WILD_CARD }, new int[] { pressedTextColor, normalTextColor }); 
			text.setOnClickListener(this);
			text.setTextColor(textColor);
			// A separator goes only between segments and only when a separator layout is set, and
			// index skips over it.
			if (i < items.length - 1 && separatorLayout != 0) {
				inflater.inflate(separatorLayout, this);
				index++;
			}
		}
	}

	/**
	 * The case labels are the attributes' indexes into R.styleable.Pokerstars.
	 * With no attrs every colour stays Black, and triangleColor and strokeColor stay null, so no
	 * triangles or stroke are drawn.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		// Defaults are set before the attributes are read, so any attribute that is absent keeps
		// them.
		cornerRadius = getResources().getDimension(R.dimen.V2CornerSize);
		itemLayout = R.layout.toggle_item;
		separatorLayout = R.layout.toggle_separator;
		int defaultColor = getResources().getColor(R.color.Black);
		normalColor = defaultColor;
		selectedColor = defaultColor;
		pressedColor = defaultColor;
		normalTextColor = defaultColor;
		pressedTextColor = defaultColor;
		selectedTextColor = defaultColor;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pokerstars);
			final int N = a.getIndexCount();
			for (int i = 0; i < N; ++i) {
				int attr = a.getIndex(i);
				switch (attr) {
				case R.styleable.Pokerstars_normalColor:
					normalColor = a.getColor(attr, defaultColor);
					break;
				case R.styleable.Pokerstars_selectedColor:
					selectedColor = a.getColor(attr, defaultColor);
					break;
				case R.styleable.Pokerstars_pressedColor:
					pressedColor = a.getColor(attr, defaultColor);
					break;
				case R.styleable.Pokerstars_normalTextColor:
					normalTextColor = a.getColor(attr, defaultColor);
					break;
				case R.styleable.Pokerstars_selectedTextColor:
					selectedTextColor = a.getColor(attr, defaultColor);
					break;
				case R.styleable.Pokerstars_pressedTextColor:
					pressedTextColor = a.getColor(attr, defaultColor);
					break;
				case R.styleable.Pokerstars_triangleColor:
					triangleColor = a.getColor(attr, defaultColor);
					break;
				case R.styleable.Pokerstars_strokeColor:
					strokeColor = a.getColor(attr, defaultColor);
					break;
				}
			}
			a.recycle();
		}
	}

	/**
	 * Every triangle gets the same horizontal offset and a vertical offset of zero, which needs
	 * API 11 or higher, while alpha is applied on every version through the helper.
	 */
	public final void setTriangleTranslation(float alpha, float translatePerTriangle) {
		for (View triangle : triangles) {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        triangle.setTranslationX(translatePerTriangle);
		        triangle.setTranslationY(0);
		    }
	        ViewAlphaHelper.setAlpha(triangle, alpha);
		}
	}

	/**
	 * Resets the selection to the first segment without notifying the listener.
	 */
	public final void setItems(int groupId, String[] items) {
		this.items = items;
		this.groupId = groupId;
		selectedItem = 0;
		rebuildItems();
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void onClick(View v) {
		// Only segment labels carry a tag; a click on a view without one is ignored.
		Integer newSelection = (Integer)v.getTag();
		if (newSelection != null) {
			// Clicking the segment that is already selected still rebuilds and notifies the
			// listener.
			selectedItem = newSelection;
			rebuildItems();
			if (selectionListener != null)
				selectionListener.onItemSelected(groupId, newSelection);
		}
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public void setItemLayout(int itemLayout) {
		this.itemLayout = itemLayout;
	}


	public void setSelectedItem(int newSelectedItem) {
		// Unchanged or out-of-range indexes are ignored, and unlike onClick this does not notify
		// the listener.
		if (selectedItem != newSelectedItem && newSelectedItem >= 0 && newSelectedItem < items.length) {
			selectedItem = newSelectedItem;
			rebuildItems();
		}
	}

	public void setSelectionListener(QuickSeatRefreshListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setSeparatorLayout(int separatorLayout) {
		this.separatorLayout = separatorLayout;
	}
}
