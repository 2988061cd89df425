/*
 * Drives MainActivity through Robolectric, screen by screen: menu, camera, gallery pick, catalog
 * and locks, editor, result menu, sharing and lifecycle. Each test builds a fresh activity with
 * start and checks view visibility, images composed by the editor fragment, started intents and
 * log lines. Ad and statistics calls are observed only through their logs under the AdMob and
 * SendStat tags. Posted work runs only when idle is called, so every click helper idles the main
 * looper before the test looks at the result.
 */
package com.mireza.zombiephoto;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.mireza.editor.ImageEditor;
import com.mireza.editor.ImageEditorFragment;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start() {
		// setup runs create, start, resume and makes the activity visible; the window focus event
		// follows, and idle then runs anything those steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		idle();
	}

	private static void idle() {
		// Runs every task already due on the main looper, but none posted with a delay, which is
		// why delayed ads and the flash need idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	/**
	 * Reads a private MainActivity field by reflection; throws NoSuchFieldException if the name is
	 * not declared on that class itself.
	 */
	private Object field(String name) throws Exception {
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	/**
	 * Counts only exact message matches under the tag, so a test can assert a call happened once,
	 * e.g. 1 for one shown interstitial, rather than merely at least once.
	 */
	private static int logs(String tag, String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message))
				n++;
		return n;
	}

	@Test
	public void start_showsMenuCatalogAndBanner() throws Exception {
		start();
		assertEquals(VISIBLE, view(R.id.menu).getVisibility());
		assertEquals(VISIBLE, view(R.id.catlist).getVisibility());
		assertEquals(INVISIBLE, view(R.id.editor_layout).getVisibility());
		// The banner is added as the first child of the adVi container when the ad loader is
		// built.
		assertTrue(((ViewGroup) view(R.id.adVi)).getChildAt(0) instanceof AdView);
		assertEquals(1, logs("SendStat", "data requested"));
		View screen = activity.getWindow().getDecorView();
		// Renders the whole decor view into target/screen.png; the target directory must already
		// exist or FileOutputStream throws.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void addCameras(int count) {
		// Clears first so cameras registered by an earlier start do not add up; each camera gets a
		// default CameraInfo.
		ShadowCamera.clearCameraInfo();
		for (int id = 0; id < count; id++)
			ShadowCamera.addCameraInfo(id, new Camera.CameraInfo());
	}

	private Camera camera() throws Exception {
		return (Camera) field("mCam");
	}

	private ImageEditorFragment editor() {
		return (ImageEditorFragment) activity.getFragmentManager().findFragmentById(R.id.editor);
	}

	/**
	 * Middle pixel, e.g. (240, 320) for a 480 by 640 bitmap; a part centred in the editor lands
	 * here.
	 */
	private int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * The middle pixel of the part's own bitmap, compared with the composed result to show that
	 * part lies at the point checked.
	 */
	private int part(int resId) {
		return centre(BitmapFactory.decodeResource(activity.getResources(), resId));
	}

	/** The catalog page: 18 thumbnails, each locked one followed by its lock. */
	private ViewGroup grid() {
		// Walks the first child three levels down inside the tlist view to reach the page that
		// holds the thumbnails and locks.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) view(R.id.tlist)).getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Clicks the given button of the latest dialog and returns that dialog so the caller can still
	 * read its message.
	 */
	private AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	/**
	 * One move carries the whole distance, so the editor offsets the touched part by the full
	 * delta in a single step.
	 */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Two fingers, spread either side of x. */
	private static MotionEvent fingers(int action, float x, float spread) {
		// Pointer ids 0 and 1; the y coordinates stay 0, so the editor's span is just the x
		// distance, 2 times spread, e.g. 40 for a spread of 20.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = x - spread;
		at[1].x = x + spread;
		// Two pointers, no meta or button state, precision 1 on both axes, device, edge flags,
		// source and flags all 0.
		return MotionEvent.obtain(0, 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void register(Intent intent, String app) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = app;
		info.activityInfo.name = app + ".Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void cameraScreen_opensCameraSizedToPreview() throws Exception {
		addCameras(2);
		start();
		click(R.id.start_btn);
		assertEquals(VISIBLE, view(R.id.bbg).getVisibility());
		assertEquals(INVISIBLE, view(R.id.menu).getVisibility());
		assertEquals(INVISIBLE, view(R.id.catlist).getVisibility());
		assertEquals(VISIBLE, view(R.id.useOtherCamera).getVisibility());
		// With two cameras registered the screen opens id 1.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the selected camera, not the default
		assertTrue(shadowOf(camera()).isPreviewing());
		SurfaceView surface = (SurfaceView) view(R.id.surface_camera);
		assertEquals(surface.getWidth(), surface.getLayoutParams().width);
		// The surface keeps its width and takes a height scaled by 640/480, e.g. a width of 480
		// gives a height of 640.
		assertEquals(surface.getWidth() * 640 / 480, surface.getLayoutParams().height);
		// A restart with one camera must hide the switch button.
		addCameras(1);
		start();
		click(R.id.start_btn);
		assertEquals(INVISIBLE, view(R.id.useOtherCamera).getVisibility());
	}

	@Test
	public void switchCamera_releasesItAndOpensTheOther() throws Exception {
		addCameras(2);
		start();
		click(R.id.start_btn);
		Camera first = camera();
		click(R.id.useOtherCamera);
		// Switching must release the open camera before opening the other one, then preview on the
		// new one.
		assertTrue(shadowOf(first).isReleased());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera()).isPreviewing());
		// Each shown interstitial logs this message once; switching the camera shows one.
		assertEquals(1, logs("AdMob", "interstitial shown"));
		click(R.id.useOtherCamera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	/** The host's YuvImage can't compress: NV21 to ARGB here, then a real JPEG. */
	@Implements(YuvImage.class)
	public static class ShadowNv21 {
		@RealObject
		YuvImage real;

		@Implementation
		protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
			int w = real.getWidth(), h = real.getHeight();
			byte[] yuv = real.getYuvData();
			int[] argb = new int[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					// NV21 stores the full luma plane first, then one interleaved V,U pair per 2
					// by 2 block; i is that pair's index, and x rounded down to even picks the
					// pair shared by both columns.
					int i = w * h + y / 2 * w + (x & ~1), l = yuv[y * w + x] & 255, v = (yuv[i] & 255) - 128, u = (yuv[i + 1] & 255) - 128;
					// Standard YUV to RGB coefficients; with the chroma bytes at 128 both u and v
					// are 0 and each channel equals the luma.
					argb[y * w + x] = Color.rgb(clamp(l + 1.402 * v), clamp(l - 0.344 * u - 0.714 * v), clamp(l + 1.772 * u));
				}
			return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}

		private static int clamp(double c) {
			// Keeps a channel within 0 to 255 before truncating, e.g. 255 + 1.402 * 127 gives 255.
			return (int) Math.max(0, Math.min(255, c));
		}
	}

	@Test
	@Config(shadows = ShadowNv21.class)
	public void shot_turnsTheNextFrameIntoThePhoto() throws Exception {
		// Runs once with one camera and once with two; each pass restarts the activity so the
		// camera count takes effect.
		for (int cameras = 1; cameras <= 2; cameras++) {
			addCameras(cameras);
			start();
			click(R.id.start_btn);
			click(R.id.shot);
			// A 640 by 480 NV21 frame: 640 * 480 luma bytes plus half as many chroma bytes, all
			// neutral 128 at first.
			byte[] frame = new byte[640 * 480 * 3 / 2];
			java.util.Arrays.fill(frame, (byte) 128);
			// Luma 255 on the left half of each row and 0 on the right, so the photo is white on
			// one side and black on the other.
			for (int i = 0; i < 640 * 480; i++)
				frame[i] = (byte) (i % 640 < 320 ? 255 : 0);
			// The shot takes the next preview frame, so the editor is only filled once this
			// callback arrives.
			shadowOf(camera()).invokePreviewCallback(frame);
			assertEquals(VISIBLE, view(R.id.editor_layout).getVisibility());
			assertEquals(VISIBLE, view(R.id.flash).getVisibility());
			Bitmap photo = editor().getResult();
			// turned: the frame's left half is the top; camera 1 is mirrored, its left half the bottom
			assertEquals(cameras == 1, Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 4)) > 128);
			assertEquals(cameras == 2, Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 3 / 4)) > 128);
			// The flash is hidden by delayed work, so only advancing the clock one second lets it
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(INVISIBLE, view(R.id.flash).getVisibility());
		}
	}

	@Test
	public void gallery_picksAnImageIntoTheEditor() throws Exception {
		start();
		click(R.id.more_btn);
		// The gallery request goes out inside a chooser; the wrapped intent asks for
		// ACTION_GET_CONTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertEquals(INVISIBLE, view(R.id.saveMenu).getVisibility()); // cancelled: still the menu
		// The URI names a media row that does not exist, so no path is found and the menu remains.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/999")));
		assertEquals(VISIBLE, view(R.id.menu).getVisibility()); // no such row: no path, no crash
		Bitmap red = Bitmap.createBitmap(new int[] { Color.RED }, 1, 1, Bitmap.Config.ARGB_8888);
		// Inserts a real 1 by 1 red image so the result carries a URI the activity can resolve.
		Uri picked = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), red, "picked", null));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(VISIBLE, view(R.id.editor_layout).getVisibility());
		assertEquals(INVISIBLE, view(R.id.catlist).getVisibility());
		int pixel = centre(editor().getResult()); // stored as a JPEG: near red
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
	}

	@Test
	public void catalog_holdsThumbnailsAndATapAddsThePart() {
		start();
		click(R.id.add);
		assertEquals(VISIBLE, view(R.id.catlist).getVisibility());
		assertEquals(1, ((ViewGroup) view(R.id.thumbs_cat)).getChildCount());
		ViewGroup grid = grid();
		// 18 thumbnails plus 3 locks, each lock placed after its locked thumbnail.
		assertEquals(18 + 3, grid.getChildCount());
		int cell = view(R.id.tlist).getWidth() / 3;
		RelativeLayout.LayoutParams fifth = (RelativeLayout.LayoutParams) grid.getChildAt(4).getLayoutParams();
		// Cells are a third of the list width, so child 4, the fifth thumbnail with no lock before
		// it, sits at column 1 and row 1 of a three-column grid.
		assertEquals(cell, fifth.leftMargin);
		assertEquals(cell, fifth.topMargin);
		// Index 16 holds thumbnail 15, one position on because a lock comes before it.
		assertEquals("item_0_15", grid.getChildAt(16).getTag());
		// Child 1 is the second thumbnail, so its part, zombie_part_02, must end up centred in the
		// editor.
		grid.getChildAt(1).performClick();
		idle();
		assertEquals(INVISIBLE, view(R.id.catlist).getVisibility());
		assertEquals(VISIBLE, view(R.id.editor_layout).getVisibility());
		assertEquals(part(R.drawable.zombie_part_02), centre(editor().getResult()));
	}

	@Test
	public void lock_unlocksOnlyAfterAWatchedVideo() {
		start();
		// The last child, index 20, is a lock.
		View lock = grid().getChildAt(20);
		lock.performClick();
		// Declining the video keeps the lock; the dialog's text is the video prompt.
		assertEquals(activity.getString(R.string.video), shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getMessage());
		assertEquals(VISIBLE, lock.getVisibility());
		lock.performClick();
		// Accepting plays the rewarded video, which reports COMPLETED straight away, so the item
		// is unlocked and its lock hidden.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(INVISIBLE, lock.getVisibility());
		start();
		// After a restart the grid has one lock fewer, so the unlock outlasts the activity.
		assertEquals(18 + 2, grid().getChildCount());
		// Building a loader also makes it the listener; a skipped video must not reach the
		// callback, which fails the test if it is called.
		new UnityAdsLoader(activity, "game", item -> fail(item)).onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
	}

	@Test
	public void edit_dragsAndComposesPartsUntilFinal() {
		start();
		// A 1 by 1 blue fixed image is stretched over the whole view, and the movable part is
		// centred over it at its own size.
		editor().addImageBitmap(Bitmap.createBitmap(new int[] { Color.BLUE }, 1, 1, Bitmap.Config.ARGB_8888), false);
		editor().addImageResource(R.drawable.zombie_part_01);
		View image = view(R.id.image);
		int x = image.getWidth() / 2, y = image.getHeight() / 2, part = part(R.drawable.zombie_part_01);
		assertEquals(part, centre(editor().getResult()));
		// Pixel (1, 1) lies outside the part, so only the stretched blue shows there.
		assertEquals(Color.BLUE, editor().getResult().getPixel(1, 1));
		drag(image, x, y, x + 200, y);
		assertEquals(Color.BLUE, centre(editor().getResult()));
		assertEquals(part, editor().getResult().getPixel(x + 200, y));
		// two fingers spread from 40 to 160 apart scale it four times, over the middle again
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 200, y, 0));
		// The second pointer going down is neither DOWN nor MOVE, so it only records the span, 40,
		// as lastSpan.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 200, 20));
		// Span 160 against 40 scales the part by 4 around its centre at x + 200; the first
		// finger's DOWN had already selected it.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x + 200, 80));
		assertEquals(part, centre(editor().getResult()));
		editor().setEditorMode(ImageEditor.Mode.FINAL);
		// In FINAL mode the editor ignores touches, so this drag must leave the part where it was.
		drag(image, x + 200, y, x + 200, y - 1000);
		assertEquals(part, editor().getResult().getPixel(x + 200, y));
	}

	@Test
	public void done_showsTheResultThenAnAd() throws Exception {
		start();
		click(R.id.done);
		assertEquals(VISIBLE, view(R.id.saveMenu).getVisibility());
		assertEquals(VISIBLE, view(R.id.undo).getVisibility());
		assertEquals(INVISIBLE, view(R.id.edit_controls).getVisibility());
		// Done keeps the composed image in the activity's bitmap field, identical to a fresh
		// composition.
		assertTrue(editor().getResult().sameAs((Bitmap) field("bitmap")));
		// The interstitial is posted with a delay: none after the click, one after 200 ms of
		// clock.
		assertEquals(0, logs("AdMob", "interstitial shown"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, logs("AdMob", "interstitial shown"));
		// Showing an interstitial reloads it right away, so the missing second interstitial is not
		// due to an unloaded ad; the second done shows a SendStat ad instead.
		click(R.id.undo);
		click(R.id.done);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, logs("AdMob", "interstitial shown"));
		assertEquals(1, logs("SendStat", "ad shown"));
	}

	@Test
	public void undoAndBack2cat_returnToEditingWithTheImages() {
		start();
		// Child 0 adds zombie_part_01, which must still be centred after each way back to editing.
		grid().getChildAt(0).performClick();
		for (int back : new int[] { R.id.undo, R.id.back2cat }) {
			click(R.id.done);
			click(back);
			assertEquals(INVISIBLE, view(R.id.saveMenu).getVisibility());
			assertEquals(VISIBLE, view(R.id.edit_controls).getVisibility());
			assertEquals(part(R.drawable.zombie_part_01), centre(editor().getResult()));
		}
	}

	@Test
	public void back_asksBeforeLeavingTheEditor() {
		start();
		grid().getChildAt(0).performClick();
		click(R.id.back);
		// Declining the quit question keeps the editor, and the menu stays hidden.
		assertEquals(activity.getString(R.string.really_quit), shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getMessage());
		assertEquals(INVISIBLE, view(R.id.menu).getVisibility());
		click(R.id.back);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(VISIBLE, view(R.id.menu).getVisibility());
		// Leaving resets the editor, so the composed bitmap stays fully transparent, 0 at its
		// centre.
		assertEquals(0, centre(editor().getResult()));
	}

	@Test
	public void save_putsTheResultIntoTheGallery() {
		start();
		click(R.id.done);
		click(R.id.save);
		// Saving inserts exactly one image row and shows the saved message.
		assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
		assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void share_sendsTheImageWithTheTexts() {
		start();
		click(R.id.done);
		click(R.id.share);
		// Plain share starts a chooser; the ACTION_SEND it wraps carries the image URI, the title
		// and a text with description, hash tag and link.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.getString(R.string.post_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		for (int part : new int[] { R.string.post_desc, R.string.hash, R.string.url })
			assertTrue(text.contains(activity.getString(part)));
		click(R.id.instagram);
		// No app registered for the Instagram package, so the activity falls back to the chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		// Registering the exact intent ShareActivity builds lets resolveActivity find the VK
		// package, so the intent is sent there directly.
		register(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.vkontakte.android"), "com.vkontakte.android");
		click(R.id.vk);
		assertEquals("com.vkontakte.android", shadowOf(activity).getNextStartedActivity().getPackage());
	}

	@Test
	public void other_searchesTheMarketElseTheWeb() {
		start();
		click(R.id.other);
		// Without activity checks any intent starts, so the market URI is used.
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		// With checks on, an intent no activity resolves throws, so the market search fails and
		// the registered web search URL is started.
		shadowOf(activity.getApplication()).checkActivities(true);
		register(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")), "browser");
		click(R.id.other);
		assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void repeat_returnsToTheMenuWithTheEditorReset() {
		start();
		grid().getChildAt(0).performClick();
		click(R.id.done);
		click(R.id.repeat);
		assertEquals(VISIBLE, view(R.id.menu).getVisibility());
		assertEquals(INVISIBLE, view(R.id.editor_layout).getVisibility());
		assertEquals(0, centre(editor().getResult()));
	}

	@Test
	public void keys_backLeavesOnlyFromTheMenuAndMenuIsTaken() {
		start();
		click(R.id.start_btn);
		// Back on the camera screen must not close the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		click(R.id.repeat);
		activity.onBackPressed();
		// From the menu, back finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pause_releasesTheCameraAndResumeOpensIt() throws Exception {
		start();
		Camera open = camera();
		// Pausing releases the camera and clears the field; resuming opens a new one.
		controller.pause();
		assertTrue(shadowOf(open).isReleased());
		assertNull(camera());
		controller.resume();
		assertFalse(shadowOf(camera()).isReleased());
	}

	@Test
	public void publicCalls_hashAndRotate() {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MainActivity.getHash("abc"));
		// The string and byte array forms must give the same hex digest.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MainActivity.getHash("abc".getBytes()));
		Bitmap source = Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE }, 2, 1, Bitmap.Config.ARGB_8888);
		Bitmap turned = MainActivity.RotateBitmap(source, 90, true);
		assertEquals(1, turned.getWidth());
		// The 2 by 1 source turns into 1 by 2 with red at the bottom, and the source still holds
		// blue at (1, 0).
		assertEquals(Color.RED, turned.getPixel(0, 1));
		assertEquals(Color.BLUE, source.getPixel(1, 0));
	}
}
