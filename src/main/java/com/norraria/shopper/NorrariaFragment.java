/*
 * Base class for the app's fragments: it reports page start and end to TCAgent on resume and
 * pause, hides the soft keyboard on any click, and sets the title text inside mView.
 */
package com.norraria.shopper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

public abstract class NorrariaFragment extends Fragment implements
		View.OnClickListener {

	public View mView;

	@Override
	public void onResume() {
		super.onResume();
		// The runtime class's simple name is used, so each subclass counts as its own page.
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		((NorrariaActivity) getActivity()).hideSoftInput();
	}

	public void refreshData() {

	}

	public void setNorrariaTitle(String title) {
		if (mView != null) {
			TextView textView_title = (TextView) mView
					.findViewById(R.id.textview_activity_title);
			if (textView_title != null) {
				textView_title.setText(title);
			}
		}
	}
}
