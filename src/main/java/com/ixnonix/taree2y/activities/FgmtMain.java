/*
 * Shows routes between a chosen origin and destination above a collapsible snapshot map image,
 * driven by location broadcasts, Volley requests and a child FgmtAreas fragment. onCreateView
 * shows a spinner and shows any cached surrounding-areas JSON in FgmtAreas. It also registers the
 * location receivers and starts the location and login services. The first location fix that
 * arrives while no user area is known stops location listening and resolves the area for that
 * point, which can then fetch that area's snapshots and its surrounding areas. When FgmtAreas
 * reports an origin and destination through onLocationCollected, updateRoads requests the routes,
 * fills the route list and orders the snapshot list, and Picasso loads a snapshot into the map.
 * The map frame switches between a collapsed height and the image height through toggle, with
 * mExpanded as the shared flag, and every request carries a per-instance tag that onDestroy
 * cancels.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.services.GetAllSnapshotsWithoutFilter;
import com.ixnonix.taree2y.services.GetAreaFromPoint;
import com.ixnonix.taree2y.services.GetFeeds;
import com.ixnonix.taree2y.services.GetRoutes;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.ExpandHeightAnimation;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.GPSGeoCoding;
import com.ixnonix.taree2y.tools.PrefsHelper;
import com.ixnonix.taree2y.views.DrawView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.HashCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import openlanes.servicesmodels.Area;
import openlanes.servicesmodels.Edge;
import openlanes.servicesmodels.Routes;
import openlanes.servicesmodels.SnapShot;
import openlanes.servicesmodels.SnapshotsHelper;
import openlanes.ui.R;
import openlanes.ui.Taree2yApplication;

public class FgmtMain extends Fragment implements FgmtAreas.OnLocationsCollectedListener {
	/**
	 * Duration in milliseconds of the height animation that toggle starts on the map frame.
	 */
	public static final int ANIM_DURATION = 100;
	private ViewFlipper listRoadsContainer;
	private ImageView imageViewToggle;
	private ImageView imgShare;
	private int currentSelectedSnapshotListIndex;
	private GetFeeds getFeeds;
	private GestureDetectorCompat mDetector;

	private ListView mListStreets;
	private RelativeLayout mPopUpLayout;
	private SwipeRefreshLayout mSwipeLayout;
	private AdapterListRoads mAdapterRoads;
	private HorizontalScrollView mMapInnerHorizontalLayout;
	private ScrollView mMapInnerLayout;
	private ImageView mImageMapView;

	private FrameLayout mapFrameLayout;
	/**
	 * Set in onCreateView to 9.5% of the display height, for example 182 px on a 1920 px display
	 * (182.4 cast to int). It is both the collapsed map height and the bottom margin of the routes
	 * container.
	 */
	private int desiredCollapsedImageMapHeight = 0;
	/**
	 * Whether the map frame is expanded. Only toggle flips it; the touch, gesture and mode methods
	 * read it to choose between expanding and collapsing.
	 */
	private boolean mExpanded = false;


	/**
	 * Set to true by either location receiver when a fix arrives, and overwritten with the
	 * caller's value by updateRoads and onLocationCollected.
	 */
	private boolean mUseCurrentLocation;


	/**
	 * Bound to the looper of the thread that constructs the fragment; the delayed expand, the
	 * geocode refresh and the from-text update are posted through it.
	 */
	private Handler handler = new Handler();

	/**
	 * Every snapshot URL passes through getURL on this cache before Picasso loads it.
	 */
	private HashCache mCacheMap = new HashCache();
	/**
	 * Consumes every touch, so a scroll view that carries it does not scroll.
	 */
	private NoOperationTouchListener noOpOnTouchlistener = new NoOperationTouchListener();
	private ViewGroup rootView;
	/**
	 * Area resolved for the device position, null until the first non-empty GetAreaFromPoint
	 * reply; isNeedPopulateAreas treats null as "still need an area".
	 */
	private Area currentUserLocationArea = null;
	/**
	 * Last origin, destination area and destination edge accepted by onLocationCollected; the
	 * origin is also the preferred area id when FgmtAreas is created in mode 2.
	 */
	private Area currentSelectedFromArea = null;
	private Area currentSelectedToArea = null;
	private Edge currentSelectedToEdge = null;

	/**
	 * Both location receivers are registered and unregistered together, and this flag makes each
	 * of those steps happen once.
	 */
	private boolean mIsReceiverRegistered = false;
	/**
	 * Set while a reverse-geocode thread runs, so updateReverseGeoCode starts at most one thread
	 * at a time.
	 */
	boolean isReveseGeoWorking = false;

	/**
	 * Receives position updates. A non-null location switches to current-location mode and
	 * refreshes the geocoded origin text before the shared location handler runs.
	 */
	private BroadcastReceiver onReceiveLocation = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location loc = intent.getExtras().getParcelable(
					"key_current_location");

			// updating frlLocation for use of current Location
			if (loc != null) {
				mUseCurrentLocation = true;
				updateReverseGeoCode();
			}
			// Called even for a null location; the handler then neither stores it nor requests an
			// area.
			onReceiveLocation(loc);

		}
	};
	private Location latestStoredLocation;
	private ListView mListSnapshots;
	private TextView mTxtError;
	private AdapterListSnapshots mAdapterSnapshots;
	private ImageView mImageChooseSnapshot;
	private HashMap<String, SnapShot> mSnapshots = null;
	private String mRelativeAreasResponse;
	/**
	 * Handles the location-client-connected broadcast by reading the last known location from
	 * GlobalLocationListener rather than from the intent; the geocode refresh is deferred by 2000
	 * ms.
	 */
	private BroadcastReceiver onRecieveLocationClientConnected = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location loc = GlobalLocationListener.getInstance(context)
					.getCurrentLocationObject();
			onReceiveLocation(loc);
			// updating frlLocation for use of current Location
			if (loc != null) {
				mUseCurrentLocation = true;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateReverseGeoCode();

					}
				}, 2000);

			}
		}
	};

	// from vs to
	private String strFromLocation = null;
	// use current location from draft fromLocation
	boolean isDraftUseCurrentLocation = false;
	/**
	 * Text written by the reverse-geocode thread; updateFromLocationIfuseCurrentLocationSelected
	 * prefers it over the user area's name for the origin text.
	 */
	String currentReverseGeoCodeLocation = null;
	/**
	 * Destination label built by setToLocationText as the localized "to" string plus the name; it
	 * is sent to ActivityStreet and to the host activity.
	 */
	private String strToLocation = null;
	public static final String TAG_FRAGMENT_AREAS = "areasFgmt";
	/**
	 * A login broadcast repeats every load step through reloadAll; any exception is printed so the
	 * receiver itself does not throw.
	 */
	BroadcastReceiver onReceiveLogin = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				reloadAll();
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};
	/**
	 * The timestamp suffix gives fragments created in different milliseconds different tags, so
	 * cancelAll in onDestroy cancels only this instance's requests.
	 */
	String TAG_FRAGMENT_MAIN = "tag_fragment_main"
			+ System.currentTimeMillis();

	/**
	 * Opens ActivityStreet for the tapped route. The row's DrawView supplies the speed list and
	 * current-location index, and position indexes routes, whose order matches the adapter rows
	 * because both come from the same parsed list.
	 */
	private AdapterView.OnItemClickListener onListStreetsItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), ActivityStreet.class);
			ArrayList<Integer> speeds = ((DrawView) view
					.findViewById(R.id.trafficbar)).getSpeedsList();
			int curlocindex = ((DrawView) view.findViewById(R.id.trafficbar))
					.getCurLocIndex();

			intent.putExtra("key_from_location", getCurrentFromString());
			intent.putExtra("key_to_location", getCurrentToString());
			intent.putIntegerArrayListExtra("key_speeds", speeds);
			intent.putExtra("key_road", routes.get(position));
			intent.putExtra("cur_location", curlocindex);
			intent.putExtra("key_route_id", routes.get(position).RouteGuide);

			getActivity().startActivity(intent);
		}

	};
	/**
	 * Both a fling and a scroll toggle the map and report the event as consumed.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// don't check startY
			doToggleAndUpdateListenersRespectMode();
			return true;
		};

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			doToggleAndUpdateListenersRespectMode();
			return true;
		}
	};

	/**
	 * Touching the route list while the map is expanded collapses or toggles it; returning false
	 * lets the list still scroll and receive item clicks.
	 */
	private View.OnTouchListener onListViewTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mExpanded) {
				doToggleAndUpdateListenersRespectMode();
			}
			return false;
		}
	};

	/**
	 * The -1 values mark that no ACTION_DOWN has been recorded; a DOWN at y 0 is treated the same
	 * way by the lastY > 0 test.
	 */
	private View.OnTouchListener onImageMapViewTouchListener = new View.OnTouchListener() {
		private float lastY = -1;
		private float lastX = -1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the map closes the snapshot chooser list.
			mListSnapshots.setVisibility(View.GONE);
			if (!mExpanded) {
				// A collapsed map only expands once a snapshot list has been built.
				if (mListCurrentSnapshots != null) {

					doToggleAndUpdateListenersRespectMode();
				}
			} else {
				// Masking removes the pointer-index bits, so multi-touch variants still match the
				// cases below.
				int action = MotionEventCompat.getActionMasked(event);
				switch (action) {
				case (MotionEvent.ACTION_DOWN):
					lastY = event.getY();
					lastX = event.getX();
					Log.d("touch", "action DOwn");
					break;
				case (MotionEvent.ACTION_UP):
					Log.d("touch", "action up");
					float currentY = event.getY();
					float currentX = event.getX();
					// collapse on a mostly vertical downward swipe
					if (lastY > 0 && (currentY - lastY) > 0
							&& (Math.abs(currentY - lastY) > Math
									.abs(currentX - lastX))) {
						// Example: DOWN at (100, 200) and UP at (110, 320) gives dy 120 > 0 and
						// 120 > 10, so the map toggles and the start point is reset.
						doToggleAndUpdateListenersRespectMode();
						lastY = -1;
						lastX = -1;
						break;
					}
				}

			}

			// Returning true for every event is what keeps ACTION_UP coming to this view after
			// ACTION_DOWN.
			return true;
		}
	};
	/**
	 * Snapshots in the order shown in the chooser and used for click positions. It is null until
	 * continuePopulateListSnapshots first runs, which the map touch listener checks.
	 */
	private List<SnapShot> mListCurrentSnapshots;
	/**
	 * Snapshot map keyed by id string. updateRoads replaces it with its argument, and the fetches
	 * below fill it when it is null.
	 */
	private HashMap<String, SnapShot> mAllSnapshots = null;
	/**
	 * Set by the first updateRoads call and never cleared; together with routes it decides
	 * snapshot mode in isShouldShowSnapshots.
	 */
	private boolean isReceivedRouteParameters = false;

	/**
	 * Last parsed route list; rows in mAdapterRoads are added from this same list.
	 */
	private List<Routes> routes;

	/**
	 * A received report only redraws the route rows so they pick up the new current segment.
	 */
	private BroadcastReceiver onChangeCurrentSegment = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			try {
				if (mAdapterRoads != null) {
					mAdapterRoads.notifyDataSetChanged();

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		};
	};

	/**
	 * These fields keep the arguments of the last updateRoads call, so retryUpdateRoads can repeat
	 * that request.
	 */
	private Area mCurrentSelectedFromLocation;

	private Area mCurrentSelectedToLocation;

	private Edge mCurrentSelectedToEdge;

	private int mOtherCity;

	private Area mCurrentUserArea;

	/**
	 * A non-empty reply hides the status views and replaces the route rows. It then builds the
	 * snapshot list with the ids named in the same reply first. A null or empty route list shows
	 * the empty text instead.
	 */
	private Response.Listener<String> onRoadsReceivedListener = new Response.Listener<String>() {
		public void onResponse(String results) {
			mSwipeLayout.setRefreshing(false);
			routes = ServiceParser.getRoads(results);
			if (routes != null && !routes.isEmpty()) {
				prepShowData(rootView);
				mAdapterRoads.clear();
				mAdapterRoads.addAll(routes);
				// populate snapshots
				String[] snapshotIDs = ServiceParser.getSnapshots(results);

				populateListSnapshots(snapshotIDs);

			} else {
				showEmpty();
			}
		};

	};

	/**
	 * The error text that showError reveals is clickable and runs reloadAll.
	 */
	private Response.ErrorListener onErrorRoads = new Response.ErrorListener() {

		public void onErrorResponse(VolleyError error) {
			mSwipeLayout.setRefreshing(false);
			showError();

		};
	};

	private View.OnClickListener onTxtErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			reloadAll();

		}
	};


	/**
	 * The loading bar is hidden on both outcomes. On success in snapshot mode the status views are
	 * also hidden and the map is expanded after a short delay.
	 */
	private Callback picassoCallback = new Callback() {
		@Override
		public void onSuccess() {
			showImage();
			if (isShouldShowSnapshots()) {
				prepShowData(rootView);
			}
			doAdjustSnapshotPositionFromSnapshotMode();

		}

		@Override
		public void onError() {

			showImage();
		}

	};

	/**
	 * Hides the three status views: progressBar1, the empty text (txtCompetitionType) and the
	 * error text (txtCompetitionTime).
	 */
	private void prepShowData(View rootView) {
		ProgressBar progress = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		TextView txtEmpty = (TextView) rootView
				.findViewById(R.id.txtCompetitionType);
		TextView txtError = (TextView) rootView
				.findViewById(R.id.txtCompetitionTime);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);

	}

	/**
	 * When mAllSnapshots is missing, fetches it for mCurrentUserArea and continues from the reply.
	 * If both are null, nothing happens.
	 */
	private void populateListSnapshots(String[] snapshotIDs) {
		if (mAllSnapshots == null) {
			if (mCurrentUserArea != null) {
				// AreaID is a string; Integer.parseInt throws NumberFormatException for a
				// non-numeric id.
				String url = GetAllSnapshotsWithoutFilter
						.getSnapshotsURL(Integer
								.parseInt(mCurrentUserArea.AreaID));

				GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(
						url, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								mAllSnapshots = ServiceParser
										.getAllSnapShots(response);
								// populate all snapshots
								if (mAllSnapshots != null) {
									continuePopulateListSnapshots(snapshotIDs);
								}

								// loadDefaultImage calls iterator().next(), so it is only reached
								// with a non-empty map.
								if (mAllSnapshots != null && mAllSnapshots.size() > 0) {
									loadDefaultImage();
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Logger.showToast(error.getMessage(),
										getActivity().getApplicationContext());

							}
						});
				getAllSnapshots.setTag(TAG_FRAGMENT_MAIN);
				Taree2yApplication.getApplication().getRequestQueue()
						.add(getAllSnapshots);
			}
		} else {
			continuePopulateListSnapshots(snapshotIDs);
		}

	}

	/**
	 * Same lazy fetch as populateListSnapshots, but builds the list with no preferred ids, so only
	 * the filtered map order applies.
	 */
	private void populateAllSnapshots() {
		if (mAllSnapshots == null) {
			if (mCurrentUserArea != null) {
				String url = GetAllSnapshotsWithoutFilter
						.getSnapshotsURL(Integer
								.parseInt(mCurrentUserArea.AreaID));

				GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(
						url, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								mAllSnapshots = ServiceParser
										.getAllSnapShots(response);
								// populate all snapshots
								if (mAllSnapshots != null) {
									continuePopulateListSnapshots(null);
								}

								if (mAllSnapshots != null && mAllSnapshots.size() > 0) {
									loadDefaultImage();
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Logger.showToast(error.getMessage(),
										getActivity().getApplicationContext());

							}
						});
				getAllSnapshots.setTag(TAG_FRAGMENT_MAIN);
				Taree2yApplication.getApplication().getRequestQueue()
						.add(getAllSnapshots);
			}
		} else {
			continuePopulateListSnapshots(null);
		}

	}

	/**
	 * Builds the chooser list: first the given ids in their given order, then every other snapshot
	 * whose Seq passes SnapshotsHelper.shouldIncludeSnapshot, in HashMap order. Example: ids
	 * ["7","3"] and a map of 3, 5, 7 and 9 where only 9 passes gives [7, 3, 9]. mAllSnapshots must
	 * be non-null here.
	 */
	private void continuePopulateListSnapshots(String[] snapshotIDs) {

		mListCurrentSnapshots = new ArrayList<SnapShot>();
		HashMap<String, Boolean> addedItems = new HashMap<String, Boolean>();
		if (snapshotIDs != null) {
			for (int i = 0; i < snapshotIDs.length; i++) {
				// Map.get returns null for an id absent from the map, and that null is added as it
				// is.
				mListCurrentSnapshots.add(mAllSnapshots.get(snapshotIDs[i]));
				addedItems.put(snapshotIDs[i], true);
			}
		}

		Iterator<Map.Entry<String, SnapShot>> iterator = mAllSnapshots.entrySet()
				.iterator();

		while (iterator.hasNext()) {
			SnapShot snapshot = iterator.next().getValue();
			// The string form of the id is compared with the string keys recorded above, so a
			// snapshot named by the route reply is not listed twice.
			if (addedItems.containsKey(snapshot.SnapShotID + "")) {
				continue;
			}
			if (SnapshotsHelper.shouldIncludeSnapshot(snapshot.Seq)) {
				mListCurrentSnapshots.add(snapshot);
			}
		}

		mAdapterSnapshots.clear();
		mAdapterSnapshots.addAll(mListCurrentSnapshots);

		// Row 0 is marked selected to match the snapshot loaded into the map below.
		mAdapterSnapshots.setCurrentSelectedRow(0);
		// The listener is set again on every rebuild. A click closes the list, marks the row and
		// loads that snapshot's locale URL.
		mListSnapshots.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				mListSnapshots.setVisibility(View.GONE);

				SnapShot selectedSnapshot = mListCurrentSnapshots
						.get(position);
				mAdapterSnapshots.setCurrentSelectedRow(position);
				String seletedSnapshotUrl = selectedSnapshot.getFinalURlLocale();

				showImageLoading();
				Picasso.with(getActivity())
						.load(mCacheMap.getURL(seletedSnapshotUrl))
						.into(mImageMapView, picassoCallback);
			}
		});
		// Loads the first snapshot at once. An empty list makes get(0) throw, which is caught,
		// leaving the image to loadDefaultImage.
		try {
			SnapShot currentSnapshot = mListCurrentSnapshots.get(0);
			String currentSnapshotUrl = currentSnapshot.getFinalURlLocale();

			showImageLoading();
			// A reply can arrive after the fragment is detached, when getActivity() is null and
			// Picasso.with would have no context.
			if (getActivity() != null) {
				Picasso.with(getActivity())
						.load(mCacheMap.getURL(currentSnapshotUrl))
						.into(mImageMapView, picassoCallback);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Convenience overload that never clears a cached response.
	 */
	public void updateRoads(Area mCurrentSelectedFromLocation,
			Area mCurrentSelectedToLocation, boolean mUseCurrentLocation,
			Edge mCurrentSelectedToEdge, HashMap<String, SnapShot> snapshots,
			Area currentArea, int otherCity) {
		updateRoads(mCurrentSelectedFromLocation, mCurrentSelectedToLocation,
				mUseCurrentLocation, mCurrentSelectedToEdge, snapshots,
				currentArea, false, otherCity);

	}

	/**
	 * Switches to route mode, stores every argument for retries, then queues an uncached routes
	 * request and shows the spinner. Without a login it starts the login service and shows the
	 * error text; the later login broadcast runs reloadAll.
	 */
	public void updateRoads(Area mCurrentSelectedFromLocation,
			Area mCurrentSelectedToLocation, boolean mUseCurrentLocation,
			Edge mCurrentSelectedToEdge, HashMap<String, SnapShot> snapshots,
			Area currentArea, boolean refresh, int otherCity) {

		isReceivedRouteParameters = true;
		doAdjustSnapshotPositionFromRoutesMode();
		this.mAllSnapshots = snapshots;
		mOtherCity = otherCity;

		this.mCurrentSelectedFromLocation = mCurrentSelectedFromLocation;

		this.mCurrentSelectedToLocation = mCurrentSelectedToLocation;
		this.mCurrentSelectedToEdge = mCurrentSelectedToEdge;
		this.mUseCurrentLocation = mUseCurrentLocation;
		this.mCurrentUserArea = currentArea;

		if (LoginConst.isLoggedIn()) {

			try {
				String url = GetRoutes.getRoutesRequestUrl(mUseCurrentLocation,
						mCurrentSelectedFromLocation,
						mCurrentSelectedToLocation, mCurrentSelectedToEdge,
						currentArea, otherCity);
				Log.d("route search url:", url);
				GetRoutes getRoutes = new GetRoutes(url, onRoadsReceivedListener,
						onErrorRoads);
				getRoutes.setShouldCache(false);
				// On refresh, any entry already cached under this request's key is removed, so the
				// reply comes from the network.
				if (refresh) {
					Taree2yApplication.getApplication().getRequestQueue()
							.getCache().remove(getRoutes.getCacheKey());
				}
				getRoutes.setTag(TAG_FRAGMENT_MAIN);
				Taree2yApplication.getApplication().getRequestQueue()
						.add(getRoutes);
				// showLoading also clears the current route rows.
				showLoading(getView());
			}

			catch (Exception ex) {
				mSwipeLayout.setRefreshing(false);
				showError();
			}

		} else {
			LoginService.startLoginService(getActivity());
			showError();
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * True only before the first updateRoads call while no routes are held. Because
	 * isReceivedRouteParameters is never reset, any later call returns false.
	 */
	public boolean isShouldShowSnapshots() {
		return !isReceivedRouteParameters && routes == null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The order below matters: the spinner is shown first, and cached areas can hide it again
		// straight away. mAdapterRoads is still null at this point, which showLoading tolerates.
		rootView = (ViewGroup) inflater.inflate(R.layout.layout_fragment_main,
				container, false);

		showLoading(rootView);
		FontTools.SetFonts(rootView);
		startLoadingCachedRelativeAreas(rootView);
		startReceivingLocation();
		LocationService
				.startLocationService(getActivity().getApplicationContext());
		imgShare = (ImageView) rootView.findViewById(R.id.imgShare);

		mapFrameLayout = (FrameLayout) rootView.findViewById(R.id.map_advisor);
		// Example: a 1920 px tall display gives int(1920 × 0.095) = 182 px.
		desiredCollapsedImageMapHeight = (int) (getActivity().getWindowManager()
				.getDefaultDisplay().getHeight() * .095f);
		// The height is set on the layout params directly, before the first layout pass.
		mapFrameLayout.getLayoutParams().height = desiredCollapsedImageMapHeight;

		mListStreets = (ListView) rootView
				.findViewById(R.id.listViewCompetitions);
		mAdapterRoads = new AdapterListRoads(getActivity(),
				new ArrayList<Routes>());
		mListStreets.setAdapter(mAdapterRoads);

		listRoadsContainer = (ViewFlipper) rootView
				.findViewById(R.id.listRoadsContainer);
		// Child 0 is the route list; isRoutesHided reports any other child as hidden.
		listRoadsContainer.setDisplayedChild(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listRoadsContainer
				.getLayoutParams();
		// The routes container's bottom margin equals the collapsed map height.
		params.bottomMargin = desiredCollapsedImageMapHeight;
		mPopUpLayout = (RelativeLayout) rootView.findViewById(R.id.poplyt);

		mListSnapshots = (ListView) rootView.findViewById(R.id.listView2);
		mAdapterSnapshots = new AdapterListSnapshots(getActivity(),
				new ArrayList<SnapShot>());

		mListSnapshots.setAdapter(mAdapterSnapshots);

		mTxtError = (TextView) rootView.findViewById(R.id.txtCompetitionTime);
		mTxtError.setOnClickListener(onTxtErrorClickListener);
		mSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		mSwipeLayout.setColorSchemeResources(R.color.tblueactionbar,
				R.color.tbluebuttonnotselected, R.color.tbluebuttonselected,
				R.color.tbluelightlistdrawer);

		// Pull-to-refresh runs reloadAll. The spinner is stopped by the routes reply or error, or
		// by retryUpdateRoads in snapshot mode.
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {

						reloadAll();

					}
				});

		mImageChooseSnapshot = (ImageView) rootView
				.findViewById(R.id.imageView1);
		mImageChooseSnapshot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleListSnapshotVisibility();

			}

		});

		// Clicks open the street screen, while touches may collapse an expanded map.
		mListStreets.setOnItemClickListener(onListStreetsItemClickListener);
		mListStreets.setOnTouchListener(onListViewTouchListener);
		mMapInnerLayout = (ScrollView) rootView.findViewById(R.id.scrollView1);
		mMapInnerHorizontalLayout = (HorizontalScrollView) rootView
				.findViewById(R.id.horizontalScrollView1);
		mImageMapView = (ImageView) rootView.findViewById(R.id.image_map);

		// This listener handles both expanding and collapsing the map by touch.
		mImageMapView.setOnTouchListener(onImageMapViewTouchListener);

		mListSnapshots = (ListView) rootView.findViewById(R.id.listView2);
		mDetector = new GestureDetectorCompat(getActivity()
				.getApplicationContext(), gestureListener);
		// The report and login receivers registered here are unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				onChangeCurrentSegment,
				new IntentFilter("openlanes.ui.RECEIVED_REPORT"));
		// register the login Receiver
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				onReceiveLogin,
				new IntentFilter("openlanes.ui.LOGIN_RECEIVED"));

		// The login broadcast this leads to triggers reloadAll.
		LoginService.startLoginService(getActivity());

		return rootView;
	}

	/**
	 * Reads the surrounding-areas JSON cached under "areas" in the "out_areas" preferences. If
	 * present, it is shown in FgmtAreas without waiting for a location fix.
	 */
	private void startLoadingCachedRelativeAreas(View rootView) {
		String json = PrefsHelper
				.prefs(getActivity().getApplicationContext(),
						"out_areas")
				.getString("areas", null);

		if (json != null) {
			prepShowData(rootView);
			handleRelativeAreasJsonAndShowFragment(json);
		}

	}
	/**
	 * Any exception raised while creating or updating the child fragment is printed and dropped.
	 */
	private void handleRelativeAreasJsonAndShowFragment(String json) {
		try {

			mRelativeAreasResponse = json;
			showAreasFragment(2);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses an attached FgmtAreas found by tag and only changes its mode; otherwise tries to
	 * create one.
	 */
	private void showAreasFragment(int showMode) {
		FgmtAreas areasFgmt;
		areasFgmt = (FgmtAreas) getChildFragmentManager().findFragmentByTag(
				TAG_FRAGMENT_AREAS);
		if (areasFgmt != null && areasFgmt.isAdded()) {
			areasFgmt.setMode(showMode);

		} else {
			createAreasFragmentsIfPossibleAndSetMode(showMode);
		}

	}

	/**
	 * Does nothing until a surrounding-areas response is held. Mode 2 is used only when an area id
	 * can be passed: the selected origin first, else the user area; otherwise the fragment gets
	 * mode 1.
	 */
	private void createAreasFragmentsIfPossibleAndSetMode(int showMode) {

		String response = mRelativeAreasResponse;
		FgmtAreas areas = (FgmtAreas) getChildFragmentManager()
				.findFragmentByTag(TAG_FRAGMENT_AREAS);
		if (response != null) {

			FgmtAreas areasFgmt = new FgmtAreas();
			// The child reports selections back through onLocationCollected and
			// onFromLocationCollected.
			areasFgmt.setOnLocationCollectedlistener(this);
			Bundle b = new Bundle();
			b.putString("response", response);
			b.putBoolean("key_use_current_location", mUseCurrentLocation);
			if (showMode == 2) {
				// use selected if available
				String usedAreaID;
				if (currentSelectedFromArea != null) {
					usedAreaID = currentSelectedFromArea.AreaID;
				} else {
					usedAreaID = currentUserLocationArea != null ? currentUserLocationArea.AreaID
							: null;
				}
				if (usedAreaID != null) {
					b.putString("key_area_id", usedAreaID);
					areasFgmt.setMode(2);
				} else {
					areasFgmt.setMode(1);
				}
			} else {
				areasFgmt.setMode(1);
			}
			areasFgmt.setArguments(b);
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction()
					.add(R.id.outerlayout2, areasFgmt, TAG_FRAGMENT_AREAS)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();

		}

	}

	@Override
	public void onLocationCollected(Area fromLocation, Area toLocation,
			boolean useCurrentLocation, Edge toEdge, int otherCity) {
		// The origin counts as missing only when there is no origin argument, neither
		// current-location flag is set and no remembered area exists. Example: null origin with a
		// known user area still proceeds and falls back to that area below.
		boolean isFromNull = fromLocation == null && !mUseCurrentLocation
				&& !useCurrentLocation && currentUserLocationArea == null
				&& currentSelectedFromArea == null;
		boolean isToNull = toLocation == null && toEdge == null;

		// Without both an origin source and a destination the call is ignored and no state
		// changes.
		if (isFromNull || isToNull) {
			return;
		}

		// set up the from text that to must be set up
		if (fromLocation != null) {
			setFromLocationText(fromLocation.getAreaLocale());

		} else {
			if (useCurrentLocation) {
				updateFromLocationIfuseCurrentLocationSelected();

			}
		}

		// A destination area takes precedence over an edge; the host activity, cast to
		// ActivityMain, is then told the new destination text.
		if (toLocation != null) {
			setToLocationText(toLocation.getAreaLocale());
		} else if (toEdge != null) {
			setToLocationText(toEdge.getNameLocale());
		}
		((ActivityMain) getActivity()).notifyOnToChanged(getCurrentToString());

		// Fallback order: the selected origin, then the user area, both only when not in
		// current-location mode; in current-location mode the request uses the current location.
		if (fromLocation == null && !useCurrentLocation) {

			if (!mUseCurrentLocation && currentSelectedFromArea != null) {
				fromLocation = currentSelectedFromArea;
			} else if (!mUseCurrentLocation && currentUserLocationArea != null) {
				fromLocation = currentUserLocationArea;

			} else if (mUseCurrentLocation) {
				useCurrentLocation = true;
			}
		}
		currentSelectedFromArea = fromLocation;
		currentSelectedToArea = toLocation;
		currentSelectedToEdge = toEdge;

		mUseCurrentLocation = useCurrentLocation;
		// mSnapshots, loaded for the user area, becomes the snapshot map that updateRoads keeps.
		updateRoads(currentSelectedFromArea, currentSelectedToArea,
				mUseCurrentLocation, currentSelectedToEdge, mSnapshots,
				currentUserLocationArea, otherCity);

	}

	private void startLoadCurrentArea(Location loc) {
		// GetAreaFromPoint receives the longitude first and the latitude second, both as strings.
		GetAreaFromPoint requestCurrentArea = new GetAreaFromPoint(loc
				.getLongitude() + "", loc.getLatitude() + "",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String reply) {

						try {

							prepShowData(getView());
							Gson gson = new Gson();
							// The reply is a JSON array of Area; the first element becomes the
							// user's area.
							Area[] areas = gson.fromJson(reply, Area[].class);
							// When the reply has no areas, the receivers that onReceiveLocation
							// unregistered are registered again, so a later fix can retry.
							if (areas != null && areas.length > 0) {

								currentUserLocationArea = areas[0];
								// onAreaChange loads snapshots into mAllSnapshots and the chooser
								// list.
								onAreaChange(currentUserLocationArea);

								String lastSavedCityId = PrefsHelper
										.restoreCurrentCity();
								// The city is the only element of a one-element reply, or the
								// second-to-last one otherwise. Example: three areas gives
								// areas[1].
								Area newCity = null;
								if (areas != null && areas.length == 1) {
									newCity = areas[0];
								} else if (areas != null && areas.length > 1) {
									newCity = areas[areas.length - 2];
								}

								if (!lastSavedCityId.equals(newCity.AreaID)) {
									// city changed
									PrefsHelper
											.storeCurrentCity(newCity.AreaID);
									onCityChange(newCity);

								}
								// The cached areas preference is cleared first, because
								// startLoadRelativeAreas would otherwise reuse the JSON of the
								// previous city instead of fetching.
								if (mRelativeAreasResponse == null
										|| !lastSavedCityId
												.equals(newCity.AreaID)) {

									PrefsHelper
											.prefs(getActivity()
													.getApplicationContext(),
													"out_areas")
											.edit().clear().commit();
									startLoadRelativeAreas(currentUserLocationArea);
								}
								// Snapshots are fetched when none are held yet or the city has
								// changed.
								if (mSnapshots == null
										|| !lastSavedCityId
												.equals(newCity.AreaID)) {

									startLoadingSnapshots(Integer
											.parseInt(currentUserLocationArea.AreaID));
								}
							} else {
								// no area found, keep listening for locations
								startReceivingLocation();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.showToast("Error loading current location",
								getActivity());
						showError();
					}
				});

		// Uses a 10000 ms timeout with Volley's default retry count and backoff multiplier.
		requestCurrentArea.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestCurrentArea.setTag(TAG_FRAGMENT_MAIN);
		Taree2yApplication.getApplication().getRequestQueue()
				.add(requestCurrentArea);
		showLoading(rootView);
	}

	/**
	 * Registers both location receivers only when they are not already registered.
	 */
	private void startReceivingLocation() {
		if (!mIsReceiverRegistered) {
			LocalBroadcastManager.getInstance(
					getActivity().getApplicationContext()).registerReceiver(
					onReceiveLocation,
					new IntentFilter("openlanes.ui.UPDATE_SPEED_GAUGE"));

			LocalBroadcastManager.getInstance(
					getActivity().getApplicationContext()).registerReceiver(
					onRecieveLocationClientConnected,
					new IntentFilter("openlanes.ui.location_client_connected"));

			mIsReceiverRegistered = true;
		}

	}

	/**
	 * Runs GPSGeoCoding.getReverseGeo on a new thread, so the main thread does not wait on it. The
	 * text update is then posted through the handler, and the flag is cleared so a later call can
	 * start again.
	 */
	private void updateReverseGeoCode() {
		if (isReveseGeoWorking) {
			return;

		} else {
			isReveseGeoWorking = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String resultReverseGeo = GPSGeoCoding.getReverseGeo();
					currentReverseGeoCodeLocation = resultReverseGeo;
					updateFromLocationIfuseCurrentLocationSelected();
					isReveseGeoWorking = false;
				}
			}).start();

		}

	}

	/**
	 * Remembers the last non-null fix for reloadAll. The first fix while no user area is known
	 * stops listening before requesting the area, so later broadcasts do not start further area
	 * requests.
	 */
	private void onReceiveLocation(Location loc) {
		if (loc != null) {
			latestStoredLocation = loc;
		}

		if (isNeedPopulateAreas() && (loc != null)) {
			stopReceivingLocations();
			startLoadCurrentArea(loc);
		}
	}

	private void stopReceivingLocations() {
		if (mIsReceiverRegistered) {
			LocalBroadcastManager.getInstance(
					getActivity().getApplicationContext()).unregisterReceiver(
					onReceiveLocation);

			LocalBroadcastManager.getInstance(
					getActivity().getApplicationContext()).unregisterReceiver(
					onRecieveLocationClientConnected);
			mIsReceiverRegistered = false;
		}
	}

	private boolean isNeedPopulateAreas() {
		return currentUserLocationArea == null;
	}

	/**
	 * The URL is formatted from the area id, but a cached JSON in preferences is preferred over
	 * fetching it.
	 */
	private void startLoadRelativeAreas(Area currentArea) {
		String url = String.format(ServicesUrls.SERVICE_GET_AREAS_AROUND,
				currentArea.AreaID);


		String json = PrefsHelper
				.prefs(getActivity().getApplicationContext(),
						"out_areas")
				.getString("areas", null);

		if (json != null) {

			prepShowData(rootView);
			mRelativeAreasResponse = json;
			handleRelativeAreasJsonAndShowFragment(json);

		} else {

			StringRequest getRelativeAreas = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							prepShowData(rootView);

							// Only a non-null reply is written to the preferences cache; the
							// fragment is shown either way.
							if (response != null) {
								PrefsHelper
										.prefs(Taree2yApplication
												.getApplication(),
												"out_areas")
										.edit()
										.putString("areas",
												response).commit();

							}
							handleRelativeAreasJsonAndShowFragment(response);
							mRelativeAreasResponse = response;

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showError();
							Logger.showToast(error.getMessage(), getActivity()
									.getApplicationContext());

						}
					});

			getRelativeAreas.setTag(TAG_FRAGMENT_MAIN);
			Taree2yApplication.getApplication().getRequestQueue()
					.add(getRelativeAreas);
			showLoading(rootView);
		}

	}

	/**
	 * Fills mSnapshots, the map that onLocationCollected hands to updateRoads, without touching
	 * the chooser list.
	 */
	private void startLoadingSnapshots(int iAreaID) {
		String url = GetAllSnapshotsWithoutFilter.getSnapshotsURL(iAreaID);

		GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						prepShowData(rootView);
						mSnapshots = ServiceParser.getAllSnapShots(response);

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showError();
						Logger.showToast(error.getMessage(), getActivity()
								.getApplicationContext());

					}
				});
		getAllSnapshots.setTag(TAG_FRAGMENT_MAIN);
		Taree2yApplication.getApplication().getRequestQueue()
				.add(getAllSnapshots);
		showLoading(rootView);
	}
	/**
	 * getString needs the fragment to be attached, so calls made while it is not added leave the
	 * text unchanged.
	 */
	public void setFromLocationText(String text) {
		if (isAdded()) {
			strFromLocation = getString(R.string.from) + " " + text;

		}

	}

	/**
	 * After 300 ms, when current-location mode is either committed or drafted, sets the origin
	 * text to the geocoded text, or else to the user area's name; with neither available nothing
	 * changes.
	 */
	private void updateFromLocationIfuseCurrentLocationSelected() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mUseCurrentLocation || isDraftUseCurrentLocation) {

					String currentLocation = null;
					if (currentReverseGeoCodeLocation != null) {
						currentLocation = currentReverseGeoCodeLocation;
					} else if (currentUserLocationArea != null) {
						currentLocation = currentUserLocationArea
								.getAreaLocale();
					}

					if (currentLocation != null) {
						setFromLocationText(currentLocation);
						if (currentSelectedToArea == null) {
							return;
						}

					}
				}

			}
		}, 300);

	}
	public void setToLocationText(String text) {

		if (isAdded()) {
			strToLocation = getString(R.string.to) + " " + text;
		}

	}
	public void shareIt() {

	}

	/**
	 * Cancelling by tag keeps pending Volley replies from being delivered to this destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Taree2yApplication.getApplication().getRequestQueue()
				.cancelAll(TAG_FRAGMENT_MAIN);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				onReceiveLogin);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				onChangeCurrentSegment);

		stopReceivingLocations();
	}
	private void toggleListSnapshotVisibility() {
		if (mListSnapshots.getVisibility() == View.VISIBLE) {
			mListSnapshots.setVisibility(View.GONE);

		} else {
			mListSnapshots.setVisibility(View.VISIBLE);

		}

	}
	/**
	 * Fills mAllSnapshots and rebuilds the chooser list in filtered map order. A reply arriving
	 * while the fragment is detached is ignored.
	 */
	private void startLoadingSnapshots(int iAreaID, View rootView) {
		String url = GetAllSnapshotsWithoutFilter.getSnapshotsURL(iAreaID);

		GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (getActivity() != null) {
							mAllSnapshots = ServiceParser.getAllSnapShots(response);
							if (mAllSnapshots != null) {
								continuePopulateListSnapshots(null);
							}
							if (mAllSnapshots != null && mAllSnapshots.size() > 0) {
								loadDefaultImage();
							}
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showError();
						Logger.showToast(error.getMessage(), getActivity()
								.getApplicationContext());

					}
				});
		getAllSnapshots.setTag(TAG_FRAGMENT_MAIN);
		Taree2yApplication.getApplication().getRequestQueue()
				.add(getAllSnapshots);
	}

	/**
	 * Shows the first entry in HashMap iteration order, which is not a fixed choice, when the list
	 * has no row; otherwise its selected first row is already loading. Callers check that the map
	 * is non-empty.
	 */
	private void loadDefaultImage() {
		// mListCurrentSnapshots is non-null here, because each caller first runs
		// continuePopulateListSnapshots.
		if (!mListCurrentSnapshots.isEmpty())
			return;
		// select first map
		SnapShot current = mAllSnapshots.entrySet().iterator().next()
				.getValue();
		String url = current.getFinalURlLocale();
		Picasso.with(getActivity()).load(mCacheMap.getURL(url))
				.into(mImageMapView, picassoCallback);
	}

	public String getCurrentFromString() {
		return strFromLocation;
	}

	public String getCurrentToString() {
		return strToLocation;
	}

	/**
	 * Route mode enables pull-to-refresh and collapses an expanded map.
	 */
	private void doAdjustSnapshotPositionFromRoutesMode() {
		mSwipeLayout.setEnabled(true);
		// reduce map in case it is expanded
		if (mExpanded) {
			doToggleAndUpdateListeners();
		}

	}

	/**
	 * Snapshot mode disables pull-to-refresh and, when the map is collapsed, toggles it 250 ms
	 * later.
	 */
	private void doAdjustSnapshotPositionFromSnapshotMode() {
		if (isShouldShowSnapshots()) {
			mSwipeLayout.setEnabled(false);
			if (!mExpanded) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						doToggleAndUpdateListeners();

					}
				}, 250);
			}
		}

	}

	/**
	 * In snapshot mode a gesture on an expanded map can only collapse it; otherwise the map
	 * toggles.
	 */
	private void doToggleAndUpdateListenersRespectMode() {
		if (isShouldShowSnapshots() && mExpanded) {
			doCollapse();
		} else {
			doToggleAndUpdateListeners();
		}

	}

	/**
	 * When expanded, the horizontal scroller gets no listener and so scrolls, the vertical one
	 * stays blocked and the popup shows. When collapsed, both are blocked and the popup hides. The
	 * chooser list is always closed.
	 */
	private void doToggleAndUpdateListeners() {
		toggle();
		if (mExpanded) {

			mMapInnerHorizontalLayout.setOnTouchListener(null);

			mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
			mPopUpLayout.setVisibility(View.VISIBLE);
		} else {

			mMapInnerHorizontalLayout.setOnTouchListener(noOpOnTouchlistener);
			mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
			mPopUpLayout.setVisibility(View.GONE);
		}
		mListSnapshots.setVisibility(View.GONE);

	}

	/**
	 * Same expanded state as the toggle path, but the chooser list is left as it is.
	 */
	private void doExpand() {
		if (!mExpanded) {
			toggle();

			mMapInnerHorizontalLayout.setOnTouchListener(null);

			mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
			mPopUpLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Checks the flag when posting; doExpand checks it again when the runnable runs.
	 */
	private void doExpandWithDelay(int iDelay) {
		if (!mExpanded) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					doExpand();

				}
			}, iDelay);
		}

	}

	/**
	 * Only acts when expanded; the collapsed touch and popup settings are applied after the
	 * toggle.
	 */
	public void doCollapse() {
		if (mExpanded) {

			doToggleAndUpdateListeners();
			mMapInnerHorizontalLayout.setOnTouchListener(noOpOnTouchlistener);
			mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
			mPopUpLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * Expanding animates the frame to the image view's current height; collapsing animates it back
	 * to the collapsed height. Example: with a 1200 px image the frame goes to 1200, then back to
	 * 182. The flag flips when the animation starts, not when it ends; without the frame nothing
	 * changes.
	 */
	public void toggle() {
		if (mapFrameLayout != null) {
			int curLayoutSizeHeight;
			if (!mExpanded) {

				curLayoutSizeHeight = mImageMapView.getHeight();

			} else {
				curLayoutSizeHeight = desiredCollapsedImageMapHeight;
			}
			Animation animation = new ExpandHeightAnimation(mapFrameLayout,
					curLayoutSizeHeight);
			animation.setDuration(ANIM_DURATION);
			mapFrameLayout.startAnimation(animation);
			mExpanded = !mExpanded;
		}

	}

	/**
	 * Takes the view as a parameter because getView() is still null while onCreateView runs.
	 */
	private void showLoading(View rootView) {
		if (mAdapterRoads != null) {
			mAdapterRoads.clear();
		}
		ProgressBar progress = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		TextView txtEmpty = (TextView) rootView
				.findViewById(R.id.txtCompetitionType);
		TextView txtError = (TextView) rootView
				.findViewById(R.id.txtCompetitionTime);
		progress.setVisibility(View.VISIBLE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);
	}
	/**
	 * Unlike showLoading it reads getView(), so it relies on the view having been created.
	 */
	private void showError() {
		mAdapterRoads.clear();
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(
				R.id.txtCompetitionType);
		TextView txtError = (TextView) getView().findViewById(
				R.id.txtCompetitionTime);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.VISIBLE);

	}

	private void showEmpty() {
		mAdapterRoads.clear();
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(
				R.id.txtCompetitionType);
		TextView txtError = (TextView) getView().findViewById(
				R.id.txtCompetitionTime);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.VISIBLE);
		txtError.setVisibility(View.GONE);

	}

	/**
	 * In route mode, repeats the last routes request with the cache entry removed. In snapshot
	 * mode there is nothing to reload, so it only stops the refresh spinner.
	 */
	private void retryUpdateRoads() {

		if (!isShouldShowSnapshots()) {
			updateRoads(mCurrentSelectedFromLocation,
					mCurrentSelectedToLocation, mUseCurrentLocation,
					mCurrentSelectedToEdge, mAllSnapshots, mCurrentUserArea,
					true, mOtherCity);
		} else {
			mSwipeLayout.setRefreshing(false);

		}

	}
	/**
	 * Also resolves the user area from the last stored fix when none is known; with no fix stored
	 * this part does nothing. Otherwise it refetches snapshots or surrounding areas that are
	 * missing or empty.
	 */
	private void reloadAll() {
		retryUpdateRoads();
		if (currentUserLocationArea == null) {
			if (latestStoredLocation != null) {
				startLoadCurrentArea(latestStoredLocation);
			}

		} else {
			if (mSnapshots == null || mSnapshots.size() == 0) {
				startLoadingSnapshots(Integer
						.parseInt(currentUserLocationArea.AreaID));
			}
			if (this.mRelativeAreasResponse == null
					|| mRelativeAreasResponse.isEmpty()) {
				startLoadRelativeAreas(currentUserLocationArea);
			}
		}

	}
	/**
	 * progressBar2 covers only the map image load, separate from the route list's progressBar1.
	 */
	private void showImageLoading() {
		if (getView() != null) {
			getView().findViewById(R.id.progressBar2)
					.setVisibility(View.VISIBLE);

		}

	}
	private void showImage() {
		if (getView() != null) {
			if (getView().findViewById(R.id.progressBar2) != null) {
				getView().findViewById(R.id.progressBar2).setVisibility(
						View.GONE);
			}

		}
	}


	public boolean isSnapshotsExpanded() {
		return mExpanded;
	}

	public boolean isSnapshotsListOpen() {
		return mListSnapshots.getVisibility() == View.VISIBLE;
	}

	public void closeSnapshotList() {
		mListSnapshots.setVisibility(View.GONE);
	}

	/**
	 * Any displayed child other than 0 counts as hidden.
	 */
	public boolean isRoutesHided() {
		return listRoadsContainer.getDisplayedChild() != 0;
	}

	/**
	 * Both this and hideFeeds show child 0 of the container.
	 */
	public void hideRoutes() {
		listRoadsContainer.setDisplayedChild(0);
	}
	public void hideFeeds() {
		listRoadsContainer.setDisplayedChild(0);

	}

	/**
	 * Records the area and loads its snapshots into the chooser list.
	 */
	public void onAreaChange(Area area) {

		mCurrentUserArea = area;

		startLoadingSnapshots(Integer.parseInt(mCurrentUserArea.AreaID),
				getView());

	}

	public void onCityChange(Area area) {

	}
	/**
	 * Returning true consumes every event.
	 */
	class NoOperationTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

	}
	public boolean isRoutesLoaded() {

		return routes != null && !routes.isEmpty();
	}
	/**
	 * A draft origin choice only updates the origin text and does not load routes. Current
	 * location starts a geocode refresh; a specific area clears the draft flag and shows its name;
	 * with neither nothing changes.
	 */
	@Override
	public void onFromLocationCollected(Area fromLocation,
			boolean useCurrentLocation) {

		if (useCurrentLocation) {

			isDraftUseCurrentLocation = true;

			updateReverseGeoCode();
		} else if (fromLocation != null) {
			isDraftUseCurrentLocation = false;
			setFromLocationText(fromLocation.getAreaLocale());
		}

	}
	/**
	 * Toggles the areas fragment: an attached one is closed only when routes are loaded, otherwise
	 * it is shown in mode 2 if a response is available.
	 */
	public void onNotifiedToggleAreas() {
		FgmtAreas areasFgmt;
		areasFgmt = (FgmtAreas) getChildFragmentManager().findFragmentByTag(
				TAG_FRAGMENT_AREAS);
		if (areasFgmt != null && areasFgmt.isAdded()) {
			closeAreasIfRoutesLoaded();
		} else {
			showAreasFragment(2);
		}

	}
	private void closeAreasIfRoutesLoaded() {
		if (isFgmtMainVisible()) {
			closeAreasFragment();

		}

	}
	private boolean isFgmtMainVisible() {

		return isRoutesLoaded();

	}
	/**
	 * Removes the attached areas fragment with a close transition.
	 */
	private void closeAreasFragment() {
		FgmtAreas areasFgmt = (FgmtAreas) getChildFragmentManager()
				.findFragmentByTag(TAG_FRAGMENT_AREAS);
		getChildFragmentManager()
				.beginTransaction()
				.remove(areasFgmt)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.commit();
	}

}
