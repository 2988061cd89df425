// Stand-in for the AdMob SDK's banner, which can't be had here: a plain view that shows the word Ad
// once loaded, asking no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
	}

	public void loadAd() {
		setText("Ad");
	}

	public void pause() {
	}
}
