// Stand-in for the ad service's banner view: no network, no ads; it only lets the app's layout and code run.
package com.wqmobile.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class ADView extends View {
	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the banner's settings; with no ad service behind it, they are only closed. */
	public void Init(InputStream settings) {
		try {
			settings.close();
		} catch (IOException e) {
		}
	}
}
