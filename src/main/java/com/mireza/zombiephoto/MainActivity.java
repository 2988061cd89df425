/*
 * Runs a portrait camera app that captures one preview frame or a gallery picture, hands it to an
 * editor fragment together with catalog parts, then offers saving and sharing of the result. An
 * integer state chooses which layers are visible: 0 menu, 1 live camera, 2 and 3 show or hide the
 * part catalog, 4 editing, 5 the save and share screen. setGameState is where the state changes
 * and gameState is recorded. The camera is opened in several lifecycle callbacks, and
 * surfaceCreated attaches it to the surface and starts the preview. The catalog is built once, on
 * first window focus, as a pager of thumbnail grids; the last three parts per category are locked
 * behind a rewarded video, and unlocks are kept in activity preferences.
 */
package com.mireza.zombiephoto;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.viewpagerindicator.IconPageIndicator;
import com.mireza.editor.ImageEditor;
import com.mireza.editor.ImageEditorFragment;
import com.mireza.utils.HImageView;
import com.wazzapps.sendstat.SendStat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own surface, preview-frame, editor and rewarded-video listener, so all of these
 * events arrive on this activity and end in setGameState or unlockItem.
 */
public class MainActivity extends ShareActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, ImageEditorFragment.ImageEditorCallback, UnityAdsLoader.UnityAdsLoaderCallback {

	/**
	 * Created in onCreate; besides requesting data, it shows an ad in place of the interstitial on
	 * the second arrival at the final screen.
	 */
	public SendStat WAStat;

	private SurfaceView mCamSV;
	private SurfaceHolder mCamSH;
	private Camera mCam;
	/**
	 * Preview surface size in pixels, computed in surfaceCreated from the surface view's width and
	 * the camera's preview aspect ratio.
	 */
	private int h;
	private int w;
	/**
	 * Edited result, taken from the editor on entering state 5; the save and share buttons do
	 * nothing while it is null.
	 */
	private Bitmap bitmap;
	private File imageFile;
	private static final int SELECT_PICTURE = 1;
    private String TAG = "ZombiePhoto";

    private boolean needBeforeGal = false;
    private boolean secPhoto =false;

    /**
     * Last state passed to setGameState, with unknown values stored as 0; onBackPressed only lets
     * the activity close while this is 0 or below.
     */
    private int gameState = 0;

    /**
     * Counts arrivals at state 5 so that the second one can show a different ad.
     */
    private int news_counter = 0;
	/**
	 * Index of the chosen part within its category, or -1 after a gallery picture was loaded.
	 */
	private int choosed = 0;
	private ViewPager viewPager = null;
	/**
	 * Full-size part drawables per category; bgs_small holds the thumbnails in the same order, and
	 * the two are paired by index.
	 */
	private ArrayList<ArrayList<Integer>> bgs = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> bgs_small = new ArrayList<ArrayList<Integer>>();
	/**
	 * Set by the shot button and cleared by the next preview frame, so one press captures the next
	 * frame the camera delivers.
	 */
	private boolean screenshot = false;
	private int category = 0;
	private ImageEditorFragment bg = null;
	private AdmobLoader admobLoader;
    private UnityAdsLoader unityLoader;
	private AlphaAnimation flashAnim;

	/**
	 * Decode options shared by the portrait capture path in onPreviewFrame.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fixes portrait, although surfaceCreated and onPreviewFrame still check for landscape and
        // handle it.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_main);
        TAG =getString(R.string.tag);

		WAStat=new SendStat(this);
        WAStat.requestData();

        // Prefers camera id 1 when the device has more than one camera; the switch button later
        // toggles between 0 and 1.
        if(Camera.getNumberOfCameras() > 1)
            currentCameraId = 1;
        admobLoader=new AdmobLoader(this,R.id.adVi,false);

        unityLoader =new UnityAdsLoader(this, getString(R.string.unityAds),this);

        bgs.add(new ArrayList<Integer>());
        bgs_small.add(new ArrayList<Integer>());
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_01);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_02);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_03);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_04);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_05);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_06);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_07);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_08);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_09);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_10);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_11);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_12);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_13);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_14);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_15);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_16);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_17);
        bgs.get(bgs.size()-1).add(R.drawable.zombie_part_18);

        bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_01);
		bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_02);
		bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_03);
		bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_04);
		bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_05);
		bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_06);
		bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_07);
		bgs_small.get(bgs_small.size()-1).add(R.drawable.zombie_part_but_08);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_09);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_10);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_11);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_12);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_13);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_14);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_15);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_16);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_17);
		bgs_small.get(bgs_small.size() - 1).add(R.drawable.zombie_part_but_18);
										
		// Flash overlay fades from opaque to transparent in 200 ms; fill-after keeps it
		// transparent, and the end listener also hides it.
		flashAnim = new AlphaAnimation(1.0f, 0.0f);
		flashAnim.setDuration(200);
		flashAnim.setFillAfter(true);
		flashAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.flash).setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		

		// Only raises the flag; the capture itself happens in onPreviewFrame on the next frame.
		findViewById(R.id.shot).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screenshot = true;
			}
		});

		findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGameState(1);
			}
		});
		

		// Consumes every touch so that touches on the menu overlay never reach the views
		// underneath.
		findViewById(R.id.menu).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		ImageView repeat = (ImageView) findViewById(R.id.repeat);
		repeat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setGameState(0);

			}
		});
		
		
		bg = (ImageEditorFragment) getFragmentManager().findFragmentById(R.id.editor);
		bg.setCallback(MainActivity.this);
		
		ImageView save = (ImageView) findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (bitmap != null) {
					saveToGallery(bitmap, getString(R.string.saved));
				}
			}
		});
		

		
		
		findViewById(R.id.instagram).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					shareInstagram(getString(R.string.post_title), getString(R.string.post_desc), getString(R.string.hash), getString(R.string.url), bitmap);
				}
			}
		});
		
		ImageView vk = (ImageView) findViewById(R.id.vk);
        vk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					shareVk(getString(R.string.post_title), getString(R.string.post_desc), getString(R.string.hash), getString(R.string.url), bitmap);
				}
			}
		});
		
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					shareImage(getString(R.string.post_title), getString(R.string.post_desc), getString(R.string.hash), getString(R.string.url), bitmap);
				}
			}
		});
		

		findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				moreTests();

				
			}
		});
		
		
		
		findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The picked image comes back through onActivityResult under SELECT_PICTURE.
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                        SELECT_PICTURE);
			}
		});
		
		
		
		findViewById(R.id.back2cat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to editing without reloading the catalog part, so the current edit is
				// kept.
				setGameState(4, false);

			}
		});
		
		
		
		
		
		final ImageView useOtherCamera = (ImageView) findViewById(R.id.useOtherCamera);
		// With a single camera there is nothing to switch to, so the button is hidden and given no
		// listener.
		if(Camera.getNumberOfCameras() == 1){
			Log.d("", "Just one camera :((");
			useOtherCamera.setVisibility(View.INVISIBLE);
		}else
			useOtherCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// The previous camera is stopped and released first, and its frame callback is
				// removed so no frame arrives after release.
				if(mCam != null){
					mCam.setPreviewCallback(null);
					mCam.stopPreview();
					mCam.release();
					mCam = null;
				}
				if(currentCameraId==0)
					currentCameraId=1;
				else
					currentCameraId=0;
				// An open failure is swallowed and leaves mCam null; surfaceCreated then skips the
				// preview.
				try {
					mCam = Camera.open(currentCameraId);
				}
				catch (Exception e) {
				}
				// Called directly because the surface still exists and will not fire
				// surfaceCreated again; this attaches the new camera and restarts the preview.
				surfaceCreated(mCamSH);
				admobLoader.showInterstitial();
				
			}
		});
		
		// The holder reports surface events to this activity; the preview is started from
		// surfaceCreated.
		mCamSV = (SurfaceView) findViewById(R.id.surface_camera);
		mCamSH = mCamSV.getHolder();
		mCamSH.addCallback(this);
		mCamSH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
		
		// Keeps the screen on while the catalog view is showing.
		findViewById(R.id.catlist).setKeepScreenOn(true);
		
		// Starts in the menu; the default branch also resets the editor.
		setGameState(0);
		
	}

	/**
	 * Opens the store app's publisher search, and falls back to the web store page when no app
	 * handles the market scheme.
	 */
	private void moreTests() {
		
		try {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:ExampleStudio")));
		} catch (ActivityNotFoundException ex) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")));
		}
	}

	/**
	 * Shorthand that always reloads the chosen part when the target is state 4.
	 */
	private void setGameState(int state) {
		setGameState(state, true);
	}

	/**
	 * Only this method changes the visible layers; the layers each state does not touch stay as
	 * the previous state left them, so the order of transitions matters.
	 */
	private void setGameState(int state, boolean reset) {
		switch (state) {
		case 1:
            findViewById(R.id.menu).setVisibility(View.INVISIBLE);
            findViewById(R.id.catlist).setVisibility(View.INVISIBLE);
            findViewById(R.id.editor_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.bbg).setVisibility(View.VISIBLE);
            if(Camera.getNumberOfCameras() > 1)
	            findViewById(R.id.useOtherCamera).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.useOtherCamera).setVisibility(View.INVISIBLE);
			// CloseView opens the camera and sets its display; surfaceCreated then sizes the view
			// and starts the preview, so the two must run in this order.
			CloseView();
			surfaceCreated(mCamSH);
			break;
		case 2:
			findViewById(R.id.catlist).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.catlist).setVisibility(View.INVISIBLE);
			break;
		case 4:

			// With reset, the chosen catalog part is loaded into the editor; without it the editor
			// keeps what it holds, as after a capture, a gallery pick or a return from the save
			// screen.
			if (reset) {
				if (category == 5)
					bg.addImageResource(bgs.get(category).get(choosed), false);
				else
					bg.addImageResource(bgs.get(category).get(choosed));
			}
			findViewById(R.id.editor_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bbg).setVisibility(View.INVISIBLE);
			findViewById(R.id.menu).setVisibility(View.INVISIBLE);
			findViewById(R.id.catlist).setVisibility(View.INVISIBLE);
			findViewById(R.id.saveMenu).setVisibility(View.INVISIBLE);
			bg.setEditorMode(ImageEditor.Mode.EDIT);

			break;
		case 5:
            findViewById(R.id.bbg).setVisibility(View.INVISIBLE);
			findViewById(R.id.saveMenu).setVisibility(View.VISIBLE);
			bg.setEditorMode(ImageEditor.Mode.FINAL);
			// Takes the editor's result as the bitmap used by the save and share buttons.
			bitmap = bg.getResult();
            // First finish shows the interstitial with 200; the second calls WAStat.showAD(100)
            // and skips the interstitial; the third and later show the interstitial again, since
            // the counter equals 2 only once.
            news_counter++;
            if (news_counter == 2) {
				WAStat.showAD(100);
				break;
            }
			admobLoader.showInterstitial(200);

			break;
		// Every other value, including 0, brings back the menu and catalog, resets the editor and
		// is recorded as 0.
		default:
			findViewById(R.id.editor_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.catlist).setVisibility(View.VISIBLE);
			findViewById(R.id.menu).setVisibility(View.VISIBLE);
			bg.reset();
			state=0;

			break;
		}
		gameState = state;
	}

	/**
	 * Editor asks for another part, so the catalog list is shown over the editor.
	 */
	@Override
	public void ImageEditorAdd() {
		setGameState(2);
	}

	@Override
	public void ImageEditorDone() {
		setGameState(5);

	}

	/**
	 * Leaving the final screen goes back to editing without reloading the part.
	 */
	@Override
	public void ImageEditorUnDone() {
		setGameState(4, false);
	}

	@Override
	public void ImageEditorBack() {
		// Only a confirmed quit resets to the menu; "no" just closes the dialog.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("").setMessage(R.string.really_quit)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setGameState(0);
					}
				}).setNegativeButton(R.string.no, null).show();

	}

	/**
	 * Guards CreateChooser so that the catalog and its page indicator are added once, not on every
	 * focus change.
	 */
	private boolean catalogCreated = false;
	private FrameLayout.LayoutParams lap;
	/**
	 * Thumbnails per grid row; each tile's side is the list width divided by this.
	 */
	private int IN_ROW = 3;
	private int ON_PAGE = 9; // items on page
	private int currentpage = -1;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Deferred to window focus so that the list view has been laid out and getWidth is no
		// longer zero.
		if (!catalogCreated) {
			catalogCreated = true;
			CreateChooser(bgs, bgs_small, (RelativeLayout) findViewById(R.id.tlist));
		}
		
		// Reopens the camera whenever focus returns; open errors are ignored.
		if(hasFocus)
			try {
				mCam = Camera.open(currentCameraId);
			}
			catch (Exception e) {
			}
	}

	/**
	 * Lock overlays created by CreateChooser, tagged with their item key so unlockItem can hide
	 * them.
	 */
	private ArrayList<View> locks = new ArrayList<View>();

	/**
	 * Builds one scrollable page per category, with thumbnails placed by absolute margins in a
	 * grid, and puts the pages in a ViewPager with an icon indicator.
	 */
	private void CreateChooser(ArrayList<ArrayList<Integer>> items, ArrayList<ArrayList<Integer>> sitems, RelativeLayout v) {
		v.removeAllViews();
		List<View> pages = new ArrayList<View>();

		// With a width of 720, each tile is 240 by 240.
		int width = v.getWidth();

		for (int i = 0; i < items.size(); i++) {

			RelativeLayout boxesRLayout = new RelativeLayout(this);
			ScrollView boxesLayout = new ScrollView(this);

			
			
			for (int j = 0; j < items.get(i).size(); j++) {
				try{
					
				HImageView boxView = new HImageView(this);
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / IN_ROW, width / IN_ROW);
					// For j = 4 and a width of 720: left = (4 % 3) * 240 = 240 and top = (4 / 3) *
					// 240 = 240, so the second row, second column.
					int left = (int) ((float) (j % IN_ROW) * width / IN_ROW);
					int top = (int) (Math.floor(j / IN_ROW) * (float) width / IN_ROW) + 0;
					lp.topMargin = top;
					lp.leftMargin = left;
					boxView.setPadding(12, 12, 12, 12);
					boxView.setLayoutParams(lp);
					
					boxView.setImageResource(sitems.get(i).get(j));

					// Final copies are needed for the listener; tapping a tile records the part
					// and category and loads the part into the editor.
					final int index = j;
					final int cindex = i;
					boxView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
                            choosed=index;
                            category=cindex;
                            setGameState(4, true);
						}
					});
					boxesRLayout.addView(boxView);
					
					// the last three items of a category stay locked until a video is watched
					if(j >= items.get(i).size() - 3 && !isItemUnlocked("item_"+cindex+"_"+index)){
						// The overlay reuses the tile's layout params so it covers the thumbnail
						// exactly; with 18 parts, j = 15, 16 and 17 get overlays keyed item_0_15
						// to item_0_17 unless already unlocked.
						HImageView lockView = new HImageView(this);
						lockView.setPadding(12, 12, 12, 12);
						lockView.setLayoutParams(lp);
						lockView.setImageResource(R.drawable.lock);
						Log.e("zombie", "Add item item_"+cindex+"_"+index);
						lockView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								showOffer("item_"+cindex+"_"+index);
							}
						});
						lockView.setTag("item_"+cindex+"_"+index);
						locks.add(lockView);
						
						boxesRLayout.addView(lockView);
						
						
						
					}
						
				}catch (Exception e) {}
			}

			
			boxesLayout.addView(boxesRLayout);
			pages.add(boxesLayout);
		}

		MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, pages);
        
		// Both the normal and the selected indicator icon use the same drawable.
		pagerAdapter.addIcon(R.drawable.b_back);
		pagerAdapter.addSelIcon(R.drawable.b_back);
		viewPager = new ViewPager(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		IconPageIndicator category_pages = new IconPageIndicator(this);
		category_pages.setViewPager(viewPager);

		RelativeLayout.LayoutParams cplp;

		// Indicator strip is the full list width and 50 px high, added to a separate container
		// above the pager.
		cplp = new RelativeLayout.LayoutParams(width, 50);
		cplp.topMargin = 0;
		cplp.leftMargin = 0;

        category_pages.setLayoutParams(cplp);
        ((RelativeLayout)findViewById(R.id.thumbs_cat)).addView(category_pages);


        v.addView(viewPager);

	}

    /**
     * A yes starts the rewarded video for this item key; the unlock happens later in
     * OnVideoWatched, not here.
     */
    private void showOffer(final String item){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        unityLoader.ShowVideoForItem(item);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.video)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Keys live in this activity's private preferences; a missing key counts as locked.
     */
    private boolean isItemUnlocked(String item){
    	SharedPreferences sPref = getPreferences(MODE_PRIVATE);
		return sPref.getBoolean(item, false);								
    }
    
    /**
     * Persists the unlock with a synchronous commit, then hides every overlay whose tag matches,
     * so the tile becomes tappable without rebuilding the catalog.
     */
    private void unlockItem(String item){
    	SharedPreferences sPref = getPreferences(MODE_PRIVATE);
		final SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(item, true);								
		ed.commit();
		for(View v : locks)
			if(v.getTag().toString().equals(item))
				v.setVisibility(View.INVISIBLE);
    }

	/**
	 * Handles the gallery pick by loading the file path from the media store column into the
	 * editor.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				// Get the url from data
				final Uri selectedImageUri = data.getData();
				// Get the path from the Uri
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Asks the provider for the file path column of the picked content; a null cursor
				// leaves everything unchanged.
				Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
				if (null != cursor) {
					boolean hasRow = cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// A provider without a path column, or without the row, gives no path: the menu stays.
					String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					cursor.close();
					if (picturePath == null)
						return;

					findViewById(R.id.menu).setVisibility(View.INVISIBLE);
					findViewById(R.id.catlist).setVisibility(View.VISIBLE);
					
					// Decodes the file at full size and hands it to the editor.
					bg.addImageBitmap(BitmapFactory.decodeFile(picturePath), false);

                    // -1 marks that no catalog part is chosen, and reset is false so the picture
                    // is not replaced by a part.
                    choosed = -1;
                    setGameState(4, false);
				}
			}
		} else if (requestCode != SELECT_PICTURE) {

			// A result other than OK, for a request other than the gallery picker, reopens the
			// camera preview and moves to the result screen; a cancelled picker leaves the menu as it is.
			CloseView();
			surfaceCreated(mCamSH);
			setGameState(5);
		}
	}

	/**
	 * SHA-1 of the string's UTF-8 bytes as 40 lowercase hex characters.
	 */
	public static String getHash(String str) {
		MessageDigest digest = null;
		byte[] input = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.reset();
			input = digest.digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertToHex(input);
	}

	/**
	 * Same SHA-1 hex digest, taken over raw bytes.
	 */
	public static String getHash(byte[] data) {
		MessageDigest digest = null;
		byte[] input = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.reset();
			input = digest.digest(data);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return convertToHex(input);
	}

	/**
	 * Writes two lowercase hex digits per byte, high nibble first; the loop body runs twice per
	 * byte.
	 */
	private static String convertToHex(byte[] buff) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < buff.length; i++) {
			// The byte is sign-extended to an int before the shift, so the mask is needed: -85
			// (0xAB) becomes 0x0FFFFFFA, masked to 0xA, giving "a"; the low nibble 0xB gives "b",
			// so "ab".
			int halfbyte = (buff[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else
					buf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = buff[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Opens the selected camera and hooks up the surface and frame callback; preview starts only
	 * once surfaceCreated runs. Open errors leave mCam as it was.
	 */
	private void CloseView() {

		// Also switches the UI to capture mode: the save menu is hidden and the shutter button is
		// shown.
		findViewById(R.id.saveMenu).setVisibility(View.INVISIBLE);
		findViewById(R.id.shot).setVisibility(View.VISIBLE);
		if(Camera.getNumberOfCameras() > 1)
			findViewById(R.id.useOtherCamera).setVisibility(View.VISIBLE);
		try {
			mCam = Camera.open(currentCameraId);
			if (mCam != null) {
				mCam.setPreviewDisplay(mCamSH);

					mCam.setPreviewCallback(this);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {
		// In every state above 0, back is ignored; only the menu lets the activity close.
		if(gameState<=0)
			super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pauses the banner and frees the camera so that it is not held while the activity is in
		// the background.
		admobLoader.onPause();
		Log.d("state", "OnPause");
		if (mCam != null) {
			mCam.setPreviewCallback(null);
			mCam.stopPreview();
			mCam.release();
			mCam = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	@Override
	public void onResume() {

		super.onResume();
        // The null check covers a call before onCreate has created the loader.
        if(unityLoader!=null)
        unityLoader.onResume();

		try {
			// Reopens the camera on resume; the preview only restarts once surfaceCreated runs.
			mCam = Camera.open(currentCameraId);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Swallows the hardware menu key; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Run by the holder when the surface appears, and called directly after a camera switch or a
	 * return to the camera state.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			if (mCam != null) {
				mCam.setPreviewDisplay(holder);
				mCam.setPreviewCallback(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (mCam != null) {
			Camera.Size previewSize = mCam.getParameters().getPreviewSize();
			// For a 640x480 preview the aspect is 1.333; in portrait with a 720 px wide view, h =
			// 960, and in landscape h = 540.
			float aspect = (float) previewSize.width / previewSize.height;

			int previewSurfaceWidth = mCamSV.getWidth();

			FrameLayout.LayoutParams lp;
			// The sensor is landscape, so portrait turns the display by 90 degrees and the height
			// grows by the aspect ratio instead of shrinking.
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				// In portrait
				mCam.setDisplayOrientation(90);
				w = previewSurfaceWidth;
				h = (int) (previewSurfaceWidth * aspect);
			} else {
				// In landscape
				mCam.setDisplayOrientation(0);
				w = previewSurfaceWidth;
				h = (int) (previewSurfaceWidth / aspect);
			}

			lp = new FrameLayout.LayoutParams(w, h);

			// The buffer size and the view's layout size are set to the same dimensions so that
			// the preview is not stretched.
			mCamSV.getHolder().setFixedSize(w, h);
			mCamSV.setLayoutParams(lp);

			mCam.startPreview();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private int currentCameraId = 0;
	private int tX = 0;
	private int tY = 0;

	private int oldX = 0;
	private int oldY = 0;

	private Bitmap cam_bmp;

	/**
	 * Runs for every preview frame but does nothing until the shot flag is set, then clears it
	 * first so the following frames are ignored.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		if (!screenshot)
			return;
		screenshot = false;
		final Camera.Parameters parameters = camera.getParameters();
		int previewWidth = parameters.getPreviewSize().width;
		int previewHeight = parameters.getPreviewSize().height;

		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		Rect rect = new Rect(0, 0, previewWidth, previewHeight);
		// Preview frames are taken as NV21 and converted to a full-quality JPEG, then decoded into
		// a Bitmap.
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
		yuvimage.compressToJpeg(rect, 100, outstr);

		// In portrait the frame is turned 90 degrees; for any camera id other than 0 it is also
		// mirrored.
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			if (currentCameraId == 0)
				cam_bmp = RotateBitmap(BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), options), 90f, false);
			else
				cam_bmp = RotateBitmap(BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), options), 90f, true);
		} else
			cam_bmp = BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size());

		// Scaled to the on-screen surface size so that the editor gets what the preview showed;
		// the scale is skipped while the view has no size.
		if (mCamSV.getWidth() > 0 && mCamSV.getHeight() > 0)
			cam_bmp = Bitmap.createScaledBitmap(cam_bmp, mCamSV.getWidth(), mCamSV.getHeight(), false);
		
		// Hands the frame to the editor and goes to editing without loading a catalog part, then
		// shows the interstitial and plays the flash.
		bg.addImageBitmap(cam_bmp, false);
		setGameState(4, false);
		admobLoader.showInterstitial(100);

		ImageView flash = (ImageView) findViewById(R.id.flash);
		flash.setVisibility(View.VISIBLE);
		flash.clearAnimation();
		flash.startAnimation(flashAnim);
	}

	/**
	 * The mirror is applied before the rotation; a width of -1 flips left to right, so a mirrored
	 * frame stays mirrored after turning.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle, boolean flip) {
		Matrix matrix = new Matrix();
		if (flip)
			matrix.preScale(-1, 1);
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

    /**
     * Rewarded video finished for this item key, so the item is unlocked and its overlay hidden.
     */
    @Override
    public void OnVideoWatched(String item) {
        unlockItem(item);
    }
}
