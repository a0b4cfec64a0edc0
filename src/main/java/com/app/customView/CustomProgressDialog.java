package com.app.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * A dialog holding only a spinner. Its content is set in onCreate, so callers may still request
 * window features after constructing it.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show(), after any requestWindowFeature the caller made
		// between constructing and showing.
		setContentView(new ProgressBar(getContext()));
	}
}
