/*
 * Writes a bitmap into the device media store and hands its content URI to other apps through an
 * ACTION_SEND intent. Every share inserts a fresh gallery copy titled with the post title, and the
 * text extra joins description, hash tag and link with single spaces.
 */
package com.mireza.zombiephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Saves an image into the gallery and shares it through other apps.
 */
public class ShareActivity extends Activity {

	public void saveToGallery(Bitmap bitmap, String message) {
		insertImage(bitmap, getString(R.string.app_name));
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void shareInstagram(String title, String desc, String hash, String url, Bitmap bitmap) {
		share("com.instagram.android", title, desc, hash, url, bitmap);
	}

	public void shareVk(String title, String desc, String hash, String url, Bitmap bitmap) {
		share("com.vkontakte.android", title, desc, hash, url, bitmap);
	}

	public void shareImage(String title, String desc, String hash, String url, Bitmap bitmap) {
		share(null, title, desc, hash, url, bitmap);
	}

	/**
	 * Sends the image to the app of that package; without one, through the chooser.
	 */
	private void share(String app, String title, String desc, String hash, String url, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(app);
		intent.putExtra(Intent.EXTRA_STREAM, insertImage(bitmap, title));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, desc + " " + hash + " " + url);
		// Uses the chooser when no package was given or no installed activity of that package
		// takes the intent; the package is cleared first so the chooser can list any app that
		// accepts images.
		if (app != null && intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);
		else
			startActivity(Intent.createChooser(intent.setPackage(null), title));
	}

	private Uri insertImage(Bitmap bitmap, String title) {
		return Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, null));
	}
}
