/*
 * Runs the app's home screen: a two-page pager (page 0 routes, page 1 main streets), a navigation
 * drawer with a profile header, and action bar buttons for notifications and map comments.
 * onCreate wires the views and starts the location service, the reporting service (key_mode 2) and
 * activity detection. It also registers three receivers: login and logout through
 * LocalBroadcastManager, and notifications system-wide. The notification count lives in shared
 * preferences and is mirrored in the drawer badge and the showNotification flag, while
 * isHidingAllItems hides both action bar items while the drawer is open. onDestroy unregisters the
 * receivers and, unless onNewIntent is restarting the activity, sends key_mode 1 and removes
 * detection updates.
 */
package com.ixnonix.taree2y.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnonix.taree2y.activityrecognition.DetectionRemover;
import com.ixnonix.taree2y.activityrecognition.DetectionRequester;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.reporting.ReportingManagementService;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.views.CustomViewPager;
import com.squareup.picasso.Picasso;

import openlanes.servicesmodels.Area;
import openlanes.servicesmodels.Edge;
import openlanes.ui.ActivityNotifications;
import openlanes.ui.R;

public class ActivityMain extends SmartActivity {

	public static final String TAG_MAINSTREETS = "tag_mainstreets";

	private DrawerLayout drawer;
	private ListView drawerList;
	private ActionBarDrawerToggle navigationDrawerToggleActionBar;
	private AdapterDrawer adapterDrawer;
	/**
	 * Created while the activity is constructed, so it posts to that thread's looper; every 300 ms
	 * delayed launch and the delayed from-text update go through it.
	 */
	private Handler handler = new Handler();
	// To determine the item to show on AB
	private boolean showNotification = false;

	/**
	 * Only assigned here, so the comment button shows whenever the drawer is closed.
	 */
	private boolean showComments = true;

	// To determine if we should hide all items from AB because drawerLayout is
	// open
	private boolean isHidingAllItems = false;
	private Area currentUserLocationArea = null;
	private Area currentSelectedFromArea = null;
	/**
	 * Set true by setLocationTextsAndObjectsToDefaults; revertFromArea and the delayed updater
	 * read it to choose the current position as the "from" source.
	 */
	private boolean mUseCurrentLocation = false;
	private TextView txtShowProfile;
	private TextView txtUserName;
	private ImageView imgDrawerUserIcon;
	private View drawerTopView;
	private CustomDrawerListener drawerListener;

	private AlertDialog alertDialog;

	private Area currentSelectedToArea = null;
	private Edge currentSelectedToEdge = null;
	/**
	 * Set by onNewIntent just before finish(), so onDestroy skips stopping reporting and detection
	 * while the activity relaunches itself.
	 */
	private boolean freezeForRestarting = false;
	/**
	 * On each broadcast the action bar item is shown, the menu is rebuilt, the badge for adapter
	 * row 0 goes up by one and the stored count is rewritten one higher with a synchronous commit,
	 * e.g. 3 becomes 4.
	 */
	BroadcastReceiver receiverOnNotificationCome = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotification = true;
			ActivityMain.this.supportInvalidateOptionsMenu();
			adapterDrawer.incrementNotificationAtPosition(0, 1);
			context.getSharedPreferences(ServiceParser.PREFS_NOTIFICATIONS, Context.MODE_PRIVATE).edit()
					.putInt(ServiceParser.KEY_NOTIFICATION_COUNT, ServiceParser.getNotificationCount(context) + 1).commit();
		}
	};

	Runnable startLoginActivity = new Runnable() {
		@Override
		public void run() {
			// put it to login
			Intent intentSign = new Intent(ActivityMain.this,
					ActivitySign.class);
			startActivity(intentSign);
		}
	};

	Runnable startProfileActivity = new Runnable() {
		@Override
		public void run() {
			Intent intentUserProfile = new Intent(ActivityMain.this,
					ActivityProfile.class);
			startActivity(intentUserProfile);
		}
	};

	private CustomViewPager customViewPager;
	private CustomViewPagerAdapter pagerAdapter;
	private TextView txtFromLocation;
	private TextView txtToLocation;
	private View imgToLocation;
	DetectionRequester requester;

	/**
	 * A login broadcast refreshes the drawer header through checkForLoginResults.
	 */
	private BroadcastReceiver onReceiveLoginResult = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkForLoginResults();
		}
	};

	/**
	 * Resets the header to guest values and hides the logout row; drawer item 5 triggers this by
	 * broadcasting the same action.
	 */
	private BroadcastReceiver onRecieveLogout = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			txtUserName.setText(R.string.guestname);
			txtShowProfile.setText(R.string.login);
			imgDrawerUserIcon.setImageResource(R.drawable.avatar_default);
			adapterDrawer.showLogout(false);
		}
	};
	private ImageView imgRouteIndicator;
	private ImageView imgMainRoadsIndicator;
	/**
	 * Built by setFromLocationText and returned by getCurrentFromString; it is kept as a string
	 * and not written to txtFromLocation.
	 */
	private String strFromLocation = null;
	/**
	 * Together with mUseCurrentLocation, it lets the delayed updater fill the "from" text from the
	 * current position.
	 */
	boolean isDraftUseCurrentLocation = false;
	private LinearLayout outerLayout;
	/**
	 * Preferred over the current area for the "from" text and passed to the map comment screen
	 * when not null.
	 */
	String currentReverseGeoCodeLocation = null;
	String currentReverseGeoCodeTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main);

		// Set the home icon
		getSupportActionBar().setIcon(R.drawable.sidemenubutton2);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.taree2y);

		// Both local receivers are unregistered in onDestroy; the action strings must match the
		// intents that senders use.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				onReceiveLoginResult, new IntentFilter("openlanes.ui.LOGIN_RECEIVED"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				onRecieveLogout, new IntentFilter("openlanes.ui.LOGOUT_RECEIVED"));

		// Sets the requester field, which stopReceivingActivityUpdates reads in onDestroy.
		startReceivingActivityUpdates();

		imgRouteIndicator = (ImageView) findViewById(R.id.imageView1);
		imgMainRoadsIndicator = (ImageView) findViewById(R.id.imageView2);

		View viewLytMainRoads = findViewById(R.id.lytMainRoadsTitle);
		viewLytMainRoads.setOnClickListener(new OnClickMainRoadsListener());
		LocationService.startLocationService(getApplicationContext());

		Intent i = new Intent(this, ReportingManagementService.class);
		// The reporting service gets mode 2 here and mode 1 from onDestroy.
		i.putExtra("key_mode", 2);

		this.startService(i);

		drawerListener = new CustomDrawerListener();

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawer.setDrawerListener(drawerListener);

		// The toggle handles home taps in onOptionsItemSelected, and onPostCreate syncs its
		// indicator.
		navigationDrawerToggleActionBar = new ActionBarDrawerToggle(this,
				drawer, R.drawable.lines, R.string.abc_action_bar_home_description,R.string.abc_action_bar_up_description);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		txtFromLocation = (TextView) findViewById(R.id.txtFromLocation);
		customViewPager = (CustomViewPager) findViewById(R.id.customViewPager1);
		pagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager());
		customViewPager.setAdapter(pagerAdapter);
		// Needs the adapter and both indicator images already set. The change listener below isn't
		// attached yet, so viewPagerFragment sets the indicators itself.
		viewPagerFragment(1);
		customViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The route indicator marks page 0; any other page shows the main-roads
						// indicator.
						if (position == 0) {
							imgRouteIndicator.setVisibility(View.VISIBLE);
							imgMainRoadsIndicator.setVisibility(View.INVISIBLE);
						} else {
							imgRouteIndicator.setVisibility(View.INVISIBLE);
							imgMainRoadsIndicator.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		txtToLocation = (TextView) findViewById(R.id.txtToLocation);

		View lytRoutes = findViewById(R.id.lytToLocation);
		lytRoutes.setOnClickListener(new OnClickRoutesListener());

		imgToLocation = findViewById(R.id.imgToLocation);

		imgToLocation.setOnClickListener(new OnClickToggleFeedsImgListener());
		drawerList = (ListView) findViewById(R.id.left_drawer);

		// The header is inflated with no parent and then added to the list as its header row.
		drawerTopView = ((LayoutInflater) ActivityMain.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_header_profile, null);
		FontTools.SetFonts(drawerTopView);
		imgDrawerUserIcon = (ImageView) drawerTopView
				.findViewById(R.id.imageView1);
		txtUserName = (TextView) drawerTopView.findViewById(R.id.txtUserName);
		txtShowProfile = (TextView) drawerTopView
				.findViewById(R.id.txtShowProfile);

		// A system-wide receiver, unlike the two local ones; onDestroy unregisters it.
		registerReceiver(receiverOnNotificationCome, new IntentFilter(
				"com.ixnonix.taree2y.UPDATE_NOTIFICATION"));
		int noOfNotifications = ServiceParser
				.getNotificationCount(getApplicationContext());
		// A stored count above zero shows the notifications action bar item right away.
		if (noOfNotifications > 0) {
			showNotification = true;
			supportInvalidateOptionsMenu();
		}

		// One badge value per adapter row: the stored count for notifications, and -1, the same
		// value written once notifications are opened, for the second row.
		Integer[] notifs = new Integer[] { noOfNotifications, -1 };

		// Added before setAdapter, which older ListView versions require for header views.
		drawerList.addHeaderView(drawerTopView);
		adapterDrawer = new AdapterDrawer(this, notifs);
		drawerList.setAdapter(adapterDrawer);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos counts the header as 0, so list positions are one ahead of adapter
				// positions: list 1 is adapter row 0, whose badge is reset at index 0.
				switch (pos) {
				case 0:// UserProfile
					// Only a registered login opens the profile; guests and unregistered results
					// go to sign-in.
					if (LoginConst.isLoggedIn()
							&& LoginConst.loginResult != null
							&& LoginConst.loginResult.isRegistered)
						postDelayed(ActivityProfile.class);
					else
						postDelayed(ActivitySign.class);
					break;
				case 1:// Notifications
					postDelayed(ActivityNotifications.class);
					// Clears the drawer badge and hides the action bar item, as the action bar
					// button does.
					adapterDrawer.setNotificationAtPosition(0, -1);
					showNotification = false;
					supportInvalidateOptionsMenu();
					break;
				case 2:
					postDelayed(ActivityCompetitions.class);
					break;
				case 3:
					postDelayed(ActivitySettings.class);
					break;
				case 4:
					postDelayed(ActivityHelp.class);
					break;

				case 5:
					// Signs out, broadcasts the logout so onRecieveLogout resets the header, then
					// starts LoginService.
					LoginConst.completeSignout(getApplicationContext());

					Intent sendLogoutBroadcastIntent = new Intent(
									"openlanes.ui.LOGOUT_RECEIVED");
									
					LocalBroadcastManager
							.getInstance(getApplicationContext())
							.sendBroadcast(
									sendLogoutBroadcastIntent);

					Intent loginService = new Intent(getApplicationContext(),
							LoginService.class);
					ActivityMain.this.startService(loginService);
					break;
				default:
					Toast.makeText(ActivityMain.this.getApplicationContext(),
							"This function is under development",
							Toast.LENGTH_LONG).show();
					break;
				}
				// Runs for every position, including the default branch. The delayed launches
				// above start 300 ms later, while the drawer closes at once.
				drawer.closeDrawers();
			}
		});

		// Checked on each create; the dialog offers the location settings.
		if (!GlobalLocationListener.isFineGPSEnabled(getApplicationContext())) {

			buildAlertMessageNoGps();
		}

		outerLayout = (LinearLayout) findViewById(R.id.outerlyt);

		// The user may already be logged in
		checkForLoginResults();

	}

	private void buildAlertMessageNoGps() {

		// Built once and cached, so later calls show the same non-cancelable dialog again: "yes"
		// opens the location source settings, "no" cancels it.
		if (alertDialog == null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getString(R.string.GPSDisabledMessage))
					.setCancelable(false)
					.setPositiveButton(this.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									ActivityMain.this
											.startActivity(new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton(this.getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							});
			alertDialog = builder.create();
		}

		alertDialog.show();

	}

	/**
	 * Turns on detection updates.
	 */
	private void startReceivingActivityUpdates() {
		// Kept in a field so stopReceivingActivityUpdates can remove updates with the same pending
		// intent.
		requester = new DetectionRequester(this);
		requester.requestUpdates();
	}

	private void postDelayed(Class clazz) {
		// Wraps the class in a launching runnable and posts it 300 ms later through the shared
		// handler.
		handler.postDelayed(getRunnableForGenericActivity(clazz), 300);
	}

	private Runnable getRunnableForGenericActivity(final Class clazz) {
		return new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ActivityMain.this, clazz);
				startActivity(intent);
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Each supportInvalidateOptionsMenu call reinflates the menu here; while the drawer is
		// open, both items are hidden whatever the flags say.
		getMenuInflater().inflate(R.menu.menu_main_ab, menu);
		if (!isHidingAllItems) {
			menu.findItem(R.id.ab_button1).setVisible(showNotification);
			menu.findItem(R.id.ab_button2).setVisible(showComments);
		} else {
			menu.findItem(R.id.ab_button1).setVisible(false);
			menu.findItem(R.id.ab_button2).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The drawer toggle gets home taps first and consumes them.
		if (navigationDrawerToggleActionBar.onOptionsItemSelected(item)) {
			return true;
		}
		// Works like drawer item 1, but starts the screen at once and not after a delay.
		if (item.getItemId() == R.id.ab_button1) { // Notifications
			Intent intentShowNotifications = new Intent(this,
					ActivityNotifications.class);

			startActivity(intentShowNotifications);

			showNotification = false;
			supportInvalidateOptionsMenu();

			adapterDrawer.setNotificationAtPosition(0, -1);

		} else if (item.getItemId() == R.id.ab_button2) {
			Intent intentShowMapComment = new Intent(this,
					ActivityMapComment.class);
			// Pass the reverse-geocoded location if known
			if (currentReverseGeoCodeLocation != null)
				intentShowMapComment.putExtra(
						"key_current_geo",
						currentReverseGeoCodeLocation);
			startActivity(intentShowMapComment);
		}
		// Handled items still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sync the toggle state after onRestoreInstanceState has occurred.
	 */
	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		navigationDrawerToggleActionBar.syncState();
	}

	void revertFromArea() {
		// Uses the current position through the delayed updater when selected, else the chosen
		// area's locale; with neither, the text stays as it is.
		if (mUseCurrentLocation)
			updateFromLocationIfuseCurrentLocationSelected();
		else if (currentSelectedFromArea != null)
			setFromLocationText(currentSelectedFromArea.getAreaLocale());

	}

	/**
	 * Turns off detection updates.
	 */
	private void stopReceivingActivityUpdates() {
		DetectionRemover remover = new DetectionRemover(
				getApplicationContext());
		// Needs requester from startReceivingActivityUpdates.
		remover.removeUpdates(requester.getRequestPendingIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				onReceiveLoginResult);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				onRecieveLogout);

		unregisterReceiver(receiverOnNotificationCome);

		// Skipped during a self-restart. Otherwise the reporting service gets mode 1, and updates
		// are removed twice: with the requester's intent, then with a new pending intent from a
		// fresh requester on the application context.
		if (!freezeForRestarting) {
			Intent i = new Intent(this, ReportingManagementService.class);
			i.putExtra("key_mode", 1);
			this.startService(i);

			stopReceivingActivityUpdates();
			DetectionRequester req = new DetectionRequester(getApplication());
			DetectionRemover rem = new DetectionRemover(getApplication());
			rem.removeUpdates(req.createRequestPendingIntent());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		boolean isLangSelected = prefs.getBoolean(
				"isLangSelected", false);

		boolean isShowedTutorial = prefs.getBoolean(
				"isShownTutorial", false);

		// Language choice is checked before the tutorial, and each early return skips the login
		// refresh until a later resume passes both checks.
		if (!isLangSelected) {

			Intent intentShowSplash = new Intent(this, ActivitySplash.class);
			startActivity(intentShowSplash);
			return;
		} else if (!isShowedTutorial) {

			Intent intent = new Intent(this, ActivityHelp.class);
			startActivity(intent);
			return;
		}

		checkForLoginResults();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Restart this activity on a new intent
		super.onNewIntent(intent);
		// The freeze flag is set before finish() so the onDestroy that follows skips teardown; the
		// activity then relaunches with FLAG_ACTIVITY_CLEAR_TOP.
		setFreeze();
		freezeForRestarting = true;

		this.finish();
		Intent i = new Intent(ActivityMain.this, ActivityMain.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityMain.this.startActivity(i);
	}

	private void checkForLoginResults() {
		// A registered login fills the header with the name, the profile label and an avatar
		// loaded from the URL formatted with UserId, showing the default avatar until it loads.
		// Otherwise only the logout row is hidden and the header text is left as is.
		if (LoginConst.loginResult != null
				&& LoginConst.loginResult.isRegistered) {
			txtUserName.setText(LoginConst.loginResult.User.name);
			txtShowProfile.setText(R.string.view_profile);
			Picasso.with(this)
					.load(String.format(ServicesUrls.SERVICE_GET_USER_IMAGE,
							LoginConst.loginResult.UserId))
					.placeholder(R.drawable.avatar_default)
					.into(imgDrawerUserIcon);
			adapterDrawer.showLogout(true);

		} else {
			adapterDrawer.showLogout(false);
		}

	}

	public void setFromLocationText(String text) {
		// Prefixes the "from" label and a space, e.g. text "Downtown" gives "<from label>
		// Downtown".
		strFromLocation = getString(R.string.from) + " " + text;
	}

	public void setToLocationText(String text) {
		// Adds the "to" label; notifyOnToChanged sets text without it.
		txtToLocation.setText(getString(R.string.to) + " " + text);
	}

	private void updateFromLocationIfuseCurrentLocationSelected() {
		// Runs 300 ms later. Reverse geocoding wins over the user's area locale, and if both are
		// null nothing changes; the to view resets to the prompt only when no destination area or
		// edge is selected.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mUseCurrentLocation || isDraftUseCurrentLocation) {
					// Prefer reverse geocoding, then the user's current area
					String currentLocation = null;
					if (currentReverseGeoCodeLocation != null)
						currentLocation = currentReverseGeoCodeLocation;
					else if (currentUserLocationArea != null)
						currentLocation = currentUserLocationArea
								.getAreaLocale();

					if (currentLocation != null) {
						setFromLocationText(currentLocation);
						if (currentSelectedToArea == null
								&& currentSelectedToEdge == null)
							txtToLocation
									.setText(R.string.SelectBestRoute);
					}
				}
			}
		}, 300);

	}

	@Override
	public void onBackPressed() {

		// An open drawer on either side is closed first.
		if (drawer.isDrawerOpen(Gravity.RIGHT) || drawer.isDrawerOpen(Gravity.LEFT))
			drawer.closeDrawers();
		else {
			// Check in MainFragment if back needs to be performed on the
			// viewPager
			FgmtAreas areasFgmt = (FgmtAreas) pagerAdapter.getMainFragment()
					.getChildFragmentManager().findFragmentByTag("areasFgmt");

			// On page 0 with routes loaded, back closes an attached areas fragment; otherwise it
			// collapses expanded snapshots; only then does the activity handle back.
			if (areasFgmt != null
					&& areasFgmt.isAdded()
					&& customViewPager.getCurrentItem() == 0
					&& pagerAdapter.getMainFragment().isRoutesLoaded())
				pagerAdapter.getMainFragment().onNotifiedToggleAreas();
			else if (customViewPager.getCurrentItem() == 0
					&& pagerAdapter.getMainFragment().isSnapshotsExpanded())
				pagerAdapter.getMainFragment().doCollapse();
			else
				super.onBackPressed();
		}
	}

	@SuppressLint("NewApi")
	private class CustomDrawerListener implements DrawerLayout.DrawerListener {

		/**
		 * Holds -1 for an Arabic locale and 1 otherwise, computed once in init.
		 */
		private int isArabic;
		private float lastTranslate = 0.0f;

		public CustomDrawerListener() {
			init();
		}

		public void init() {
			isArabic = LocalizationTools.isArabicLocale(ActivityMain.this) ? -1
					: 1;
		}

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			// The content moves with the drawer by list width times offset, e.g. 300 px at 0.5
			// gives 150 px.
			float moveFactor = drawerList.getWidth() * slideOffset;

			// API 11+ moves the view directly; older versions run a zero-length animation from
			// lastTranslate and keep its end state with fillAfter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				outerLayout.setTranslationX(moveFactor);
			} else {
				TranslateAnimation anim = new TranslateAnimation(lastTranslate,
						moveFactor, 0.0f, 0.0f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				outerLayout.startAnimation(anim);
				lastTranslate = moveFactor;
			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// Hide all items of the AB while the drawer is open
			isHidingAllItems = true;
			ActivityMain.this.supportInvalidateOptionsMenu();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			// restore all items on the AB again
			isHidingAllItems = false;
			ActivityMain.this.supportInvalidateOptionsMenu();
		}

	}

	private class CustomViewPagerAdapter extends FragmentPagerAdapter {

		int count = 2;
		FgmtMain fgmtMain;
		FgmtMainStreets fgmtMainStreets;

		public CustomViewPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int i) {

			Fragment fgmt = null;

			// Each fragment is created once and cached, so repeated calls return the same
			// instance; any index besides 0 and 1 returns null.
			if (i == 0) {
				if (fgmtMain == null)
					fgmtMain = new FgmtMain();
				fgmt = fgmtMain;
			} else if (i == 1) {
				if (fgmtMainStreets == null)
					fgmtMainStreets = new FgmtMainStreets();
				fgmt = fgmtMainStreets;
			}
			return fgmt;
		}

		@Override
		public int getCount() {
			return count;
		}

		public FgmtMain getMainFragment() {
			// Goes through getItem, so the main fragment is created here if the pager hasn't
			// created it yet.
			return (FgmtMain) getItem(0);
		}

		public FgmtMainStreets getMainStreetsFragment() {
			return (FgmtMainStreets) getItem(1);
		}

	}

	public String getCurrentFromString() {
		return strFromLocation;
	}

	public String getCurrentToString() {
		// Returns whatever the view shows, including text set by notifyOnToChanged without the
		// label.
		return txtToLocation.getText().toString();
	}

	public void viewPagerFragment(int page) {
		// Sets the indicators directly, since onCreate calls this before the page listener is
		// attached.
		customViewPager.setCurrentItem(page);
		if (page == 0) {
			imgRouteIndicator.setVisibility(View.VISIBLE);
			imgMainRoadsIndicator.setVisibility(View.INVISIBLE);
		} else {
			imgRouteIndicator.setVisibility(View.INVISIBLE);
			imgMainRoadsIndicator.setVisibility(View.VISIBLE);
		}
	}

	class OnClickMainRoadsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			FgmtFeeds fgmtFeeds = (FgmtFeeds) getSupportFragmentManager()
					.findFragmentByTag("fgmtFeeds");

			// An open feeds overlay is popped off the back stack before page 1 is shown.
			if (fgmtFeeds != null && fgmtFeeds.isAdded())
				getSupportFragmentManager().popBackStack();

			viewPagerFragment(1);
		}
	}

	class OnClickRoutesListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// From page 1 this goes back to routes; on page 0 it toggles the areas list.
			if (customViewPager.getCurrentItem() == 1)
				customViewPager.setCurrentItem(0);
			else
				pagerAdapter.getMainFragment().onNotifiedToggleAreas();
		}
	}

	class OnClickToggleFeedsImgListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			FgmtFeeds fgmtFeeds = (FgmtFeeds) getSupportFragmentManager()
					.findFragmentByTag("fgmtFeeds");

			// A second tap pops the overlay that was added under the "fgmtFeeds" tag; otherwise
			// one is added and put on the back stack, so back also removes it.
			if (fgmtFeeds != null && fgmtFeeds.isAdded())
				getSupportFragmentManager().popBackStack();
			else {
				FgmtFeeds newFgmtFeeds = new FgmtFeeds();
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragmentp, newFgmtFeeds, "fgmtFeeds")
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack("op").commit();
			}
		}
	}

	public void setLocationTextsAndObjectsToDefaults() {
		// Resets the to view to the prompt only when the from view shows text, then clears all
		// selections and switches to the current location.
		if (txtFromLocation.getText() != null
				&& !txtFromLocation.getText().equals(""))
			txtToLocation.setText(R.string.SelectBestRoute);
		currentSelectedFromArea = null;
		currentSelectedToEdge = null;
		mUseCurrentLocation = true;
		currentSelectedToArea = null;
	}
	
	public void notifyOnToChanged(String text) {
		
		// Sets the text as given, without the "to" label.
		txtToLocation.setText(text);
	}
}
