package com.mireza.editor;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The image editor with its buttons: back, add and done while editing, undo on the final image.
 */
public class ImageEditorFragment extends Fragment implements View.OnClickListener {

	public interface ImageEditorCallback {
		void ImageEditorAdd();

		void ImageEditorDone();

		void ImageEditorUnDone();

		void ImageEditorBack();
	}

	private ImageEditorCallback callback;
	private ImageEditor editor;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.image_editor, container, false);
		editor = (ImageEditor) root.findViewById(R.id.image);
		for (int id : new int[] { R.id.back, R.id.add, R.id.done, R.id.undo })
			root.findViewById(id).setOnClickListener(this);
		setEditorMode(ImageEditor.Mode.EDIT);
		return root;
	}

	public void setCallback(ImageEditorCallback callback) {
		this.callback = callback;
	}

	/**
	 * Adds a movable part.
	 */
	public void addImageResource(int resId) {
		addImageResource(resId, true);
	}

	public void addImageResource(int resId, boolean movable) {
		addImageBitmap(BitmapFactory.decodeResource(getResources(), resId), movable);
	}

	/**
	 * A fixed image (movable false) fills the editor, as a photo does.
	 */
	public void addImageBitmap(Bitmap bitmap, boolean movable) {
		editor.addImage(bitmap, movable);
	}

	public void setEditorMode(ImageEditor.Mode mode) {
		editor.setMode(mode);
		root.findViewById(R.id.edit_controls).setVisibility(mode == ImageEditor.Mode.EDIT ? View.VISIBLE : View.INVISIBLE);
		root.findViewById(R.id.undo).setVisibility(mode == ImageEditor.Mode.FINAL ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The images composed into a new bitmap of the editor's size.
	 */
	public Bitmap getResult() {
		return editor.getResult();
	}

	public void reset() {
		editor.reset();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back)
			callback.ImageEditorBack();
		else if (v.getId() == R.id.add)
			callback.ImageEditorAdd();
		else if (v.getId() == R.id.done)
			callback.ImageEditorDone();
		else
			callback.ImageEditorUnDone();
	}
}
