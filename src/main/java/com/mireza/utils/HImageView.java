package com.mireza.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView for the catalog's thumbnails and locks.
 */
public class HImageView extends ImageView {

	public HImageView(Context context) {
		super(context);
	}
}
