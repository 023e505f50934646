package com.obvetor.kindergarten.module.candytreasure;

import android.os.Bundle;

import com.obvetor.kindergarten.application.ConstantValue;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicUrlActivity;

/**
 * 糖果宝库网页：shows the page at the "url" extra. The WebView, the loading dialog and the back
 * handling come from DynamicUrlActivity; only the title differs. Menu buttons without a page of
 * their own arrive without a "url" extra, so a blank page is shown for them.
 */
public class CandyTreasureFromUrlActivity extends DynamicUrlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringExtra(ConstantValue.BROWSER_URL) == null) {
			getIntent().putExtra(ConstantValue.BROWSER_URL, "about:blank");
		}
		super.onCreate(savedInstanceState);
		setTitleText("糖果宝库");
	}
}
