// Stand-in for the SendStat statistics and ad service, which can't be had here: it asks no server,
// and a requested data set or a shown ad is only logged.
package com.wazzapps.sendstat;

import android.app.Activity;
import android.util.Log;

public class SendStat {

	public SendStat(Activity activity) {
	}

	public void requestData() {
		Log.i("SendStat", "data requested");
	}

	public void showAD(int chance) {
		Log.i("SendStat", "ad shown");
	}
}
