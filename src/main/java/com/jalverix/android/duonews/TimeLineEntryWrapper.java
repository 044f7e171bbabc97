/*
 * Caches the views of one list row and fills them from a TimeLineEntry. Each getter looks up its
 * view by id on first use, sets its fixed colour at that moment, and then returns the cached view.
 * populateFrom applies the MainActivity fonts and copies the title and chapeau text.
 */
package com.jalverix.android.duonews;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.android.ptr.R;

public class TimeLineEntryWrapper {
	private TextView titreArticle = null;

	private TextView chapeauArticle = null;


	private ImageView miniatureArticle = null;

	private View row = null;

	TimeLineEntryWrapper(View row) {
		this.row = row;

	}

	void populateFrom(TimeLineEntry s) {
		
		// Fonts are applied on every call because a recycled row may be refilled many times.
		getTitreArticle().setTypeface(MainActivity.font_bold);
		
		getChapeauArticle().setTypeface(MainActivity.font);
		
		
		getTitreArticle().setText(s.titreArticle);
		getChapeauArticle().setText(s.chapeauArticle);
	}

	TextView getTitreArticle() {

		// The row must contain R.id.name, or setTextColor fails on null.
		if (titreArticle == null) {
			titreArticle = (TextView) row.findViewById(R.id.name);
			titreArticle.setTextColor(Color.parseColor("#006AB2"));
		}

		return (titreArticle);
	}

	TextView getChapeauArticle() {

		if (chapeauArticle == null) {
			chapeauArticle = (TextView) row.findViewById(R.id.desc);
			chapeauArticle.setTextColor(Color.parseColor("#8f8d8d"));
		}

		return (chapeauArticle);
	}


	ImageView getMiniatureArticle() {

		if (miniatureArticle == null) {
			miniatureArticle = (ImageView) row.findViewById(R.id.icon);
		}

		return (miniatureArticle);
	}
}
