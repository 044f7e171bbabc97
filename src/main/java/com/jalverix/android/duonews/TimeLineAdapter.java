package com.jalverix.android.duonews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solvito.android.ptr.R;

import java.util.ArrayList;

/**
 * Entries with idArticle 0 use layout row (the ad row); all others use row2. Only one ad row view
 * is kept, in rowPub.
 */
class TimeLineAdapter extends ArrayAdapter<TimeLineEntry> {

	ArrayList<TimeLineEntry> model = new ArrayList<TimeLineEntry>();
	boolean test = false;
	View rowPub = null;
	TimeLineEntryWrapper wrapperPub = null;
	int positionPub = 0;
	
	Activity context;

	TimeLineAdapter(Activity context, ArrayList<TimeLineEntry> model) {

		super(context, R.layout.row2, model);

		this.context = context;

		this.model = model;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
	
		// Never recycle the ad row (idArticle 0) for a regular article
		if (row != null) {
			// A row serves only entries of its own kind: ad rows, earlier ones too, carry a tag
			// under the key R.layout.row.
			if ((row.getTag(R.layout.row) != null) != (getItem(position).idArticle == 0)) {
				row = null;
				
			}
		}

		if (row == null) { 
			LayoutInflater inflater = context.getLayoutInflater();
			
			if (getItem(position).idArticle == 0) {
						
				rowPub = inflater.inflate(R.layout.row, null);
				wrapperPub = new TimeLineEntryWrapper(rowPub);
				rowPub.setTag(wrapperPub);
				rowPub.setTag(R.layout.row, wrapperPub);
				wrapperPub.populateFrom(getItem(position));
				// The ad view is tied to this position; it is reused only when the same position
				// asks again.
				positionPub = position;
				row = rowPub;
				
			}
			else {
			
			row = inflater.inflate(R.layout.row2, null);
			TimeLineEntryWrapper wrapper = new TimeLineEntryWrapper(row);
			row.setTag(wrapper); 
			wrapper.populateFrom(getItem(position)); 
			}
		} else { 
			
			// An ad entry at another position falls through and fills the recycled ad row passed
			// in.
			if ((getItem(position).idArticle == 0) && (position == positionPub)) {
				
				wrapperPub = (TimeLineEntryWrapper) rowPub.getTag();
				wrapperPub.populateFrom(getItem(position));
				row = rowPub;
				
				
			}
			else {
			
				TimeLineEntryWrapper wrapper = (TimeLineEntryWrapper) row
						.getTag();
				wrapper.populateFrom(getItem(position));
				
			}
			
			
		}

		
		return (row);

	}

}
