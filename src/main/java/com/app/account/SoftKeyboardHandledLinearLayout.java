package com.app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard opens or closes, judged from its
 * own height: it shrinks markedly when the keyboard opens and grows back when it closes.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

	public interface SoftKeyboardVisibilityChangeListener {
		public void onSoftKeyboardShow();

		public void onSoftKeyboardHide();
	}

	private SoftKeyboardVisibilityChangeListener listener;
	private boolean isKeyboardShown = false;
	/**
	 * 0 means "not measured yet". The first pass only records the height and never reports a
	 * change.
	 */
	private int lastHeight = 0;

	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With density 2, the threshold is 200 px. The keyboard counts as shown only when the
		// height drops by more than that between two measures.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 100dp counts as a marked change; smaller ones are ordinary relayouts.
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		if (lastHeight > 0 && listener != null) {
			// isKeyboardShown lets each open or close be reported once. Further shrinking while
			// the keyboard is already shown fires nothing.
			if (!isKeyboardShown && lastHeight - height > threshold) {
				isKeyboardShown = true;
				listener.onSoftKeyboardShow();
			} else if (isKeyboardShown && height - lastHeight > threshold) {
				isKeyboardShown = false;
				listener.onSoftKeyboardHide();
			}
		}
		// The height is recorded even while no listener is set, so a listener added later compares
		// against the latest height.
		lastHeight = height;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
