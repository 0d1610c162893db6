/*
 * Shows one street or route. A header shows the road name and driving time, a DrawView bar shows
 * segment speeds and the current position, and a three-page pager holds the segment list, comments
 * and map, kept in step with a radio-button tab group. Data comes from intent extras in onCreate
 * and later through the public update methods and NotifiyGoToMap. Taps on bar segments go out as
 * local broadcasts, and report broadcasts move the bar's current-location index. The pager adapter
 * reuses each page fragment and gives it arguments built from the activity's current fields.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.views.CustomViewPager;
import com.ixnonix.taree2y.views.DrawView;

import java.util.ArrayList;

import openlanes.servicesmodels.Routes;
import openlanes.ui.R;

public class ActivityStreet extends SmartActivity {
    /**
     * Route id read from the key_route_id extra and passed to the segments-list page as its
     * arguments.
     */
    private String GUID;
    /**
     * Speeds from the KEY_SPEEDS extra or from updateSpeeds; getItem passes whichever list is
     * current to the segments page.
     */
    private ArrayList<Integer> mSpeeds;
    /**
     * These page indexes also serve as child indexes in the tab RadioGroup, so the order of the
     * tab buttons in the layout must match them.
     */
    public static final int INDEX_FRAGMENT_SEGMENTS = 0;
    public static final int INDEX_FRAGMENT_COMMENTS = 1;
    public static final int INDEX_FRAGMENT_MAPS = 2;

    public static final String KEY_TO_LOCATION = "key_to_location";
    public static final String KEY_FROM_LOCATION = "key_from_location";
    public static final String KEY_SPEEDS = "key_speeds";
    public static final String KEY_END_POINT_NAME = "key_endpoint_name";
    public static final String KEY_CURRENT_ROAD = "key_road";
    public static final String KEY_MODE = "key_mode";
    private TextView txtRoadName;
    public Routes getCurrentRoute() {
        return currentRoute;
    }

    private TextView txtFromOrVia;
    private TextView txtTime;
    private String strFromLocation;
    private String strToLocation;
    public static final String KEY_CURLOC_INDEX = "key_curloc";
    /**
     * Mode sent with the camera-change broadcast in NotifiyGoToMap: MODE_MAINSTREET when the map
     * page is opened, MODE_ROUTE otherwise.
     */
    public static final int MODE_ROUTE = 1;
    public  static final int MODE_MAINSTREET = 2;

    private DrawView mBarStreet;


    public static final String ACTION_RECEIVED_SEGMENT_CLICK = "received_touch_index";
    private int routeId;
    private LatLng moveToLocation;
    public static final String KEY_CURLOC = "cur_location";
    CustomPagerAdapter pagerAdapter;
    private CustomViewPager pager;
    private RadioGroup groupTabs;
    /**
     * Keeps mSpeeds in step with the bar, so a later getItem call for the segments page passes the
     * new list.
     */
    public void updateSpeeds(ArrayList<Integer> speeds) {
        mSpeeds = speeds;
        mBarStreet.setSpeeds(speeds);

    }

    public void updateDistances(ArrayList<Integer> distances) {
        mBarStreet.setDistances(distances);
    }

    /**
     * When no Routes object was supplied, onSegmentIdChange searches these ids to place the
     * current-location marker.
     */
    public void updateSegIDs(ArrayList<String> ids) {
        mIds = ids;
    }

    /**
     * Also called by onSegmentIdChange once a matching id is found in mIds.
     */
    public void updateCurlocIndex(int index) {
        mBarStreet.setCurLocIndex(index);



    }


    /**
     * Builds the title from the from/to extras and caches both in fields: "A" and "B" give "A -
     * B", a single value gives just that value, and neither gives null.
     */
    private String getTitleString() {
        strFromLocation = getIntent().getStringExtra(KEY_FROM_LOCATION);
        strToLocation = getIntent().getStringExtra(KEY_TO_LOCATION);

        String temp = null;
        if (strFromLocation != null) {
            temp = strFromLocation;
            if (strToLocation != null) {
                temp += " - " + strToLocation;
            }
        } else if (strToLocation != null) {
            temp = strToLocation;
        }

        return temp;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_street, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the comment button is handled here; any other item goes to the superclass, and its
        // result is returned.
        boolean isHandled = true;
        if (item.getItemId() == R.id.ab_button_comment) // comment button
        {
            Intent intentOpenMapComment = new Intent(this,
                    ActivityMapComment.class);
            startActivity(intentOpenMapComment);
        } else
            isHandled = super.onOptionsItemSelected(item);

        return isHandled;
    }

    private Routes currentRoute;
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null; in that case the header falls back to the from and endpoint extras below.
        currentRoute = (Routes) getIntent().getSerializableExtra(
                KEY_CURRENT_ROAD);

        setContentView(R.layout.layout_activity_street);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getTitleString());
        pager = (CustomViewPager) findViewById(R.id.pager);
        mBarStreet = (DrawView) findViewById(R.id.trafficbar);
        txtRoadName = (TextView) findViewById(R.id.txtRoadName);
        txtFromOrVia = (TextView) findViewById(R.id.txtCompetitionType);
        txtTime = (TextView) findViewById(R.id.txtTime);
        if (currentRoute != null) {

            txtRoadName.setText(currentRoute.getNameLocale());
            // DrivingTime is a format string filled with drivetime and then rendered as HTML.
            String text = String.format(getString(R.string.DrivingTime),
                    currentRoute.drivetime);
            txtTime.setText(Html.fromHtml(text));
            mBarStreet.setDistances(currentRoute.getSegmentDistances());
        } else {
            strFromLocation = getIntent().getStringExtra(KEY_FROM_LOCATION);
            String strEndpoint = getIntent().getStringExtra(KEY_END_POINT_NAME);
            // Without an endpoint name the road label shows the start location; with one, it shows
            // the endpoint and the label next to it is set to R.string.to.
            if (strEndpoint == null)
                txtRoadName.setText(strFromLocation);
            else {
                txtRoadName.setText(strEndpoint);
                txtFromOrVia.setText(R.string.to);
            }
        }

        mSpeeds = getIntent().getIntegerArrayListExtra(KEY_SPEEDS);
        GUID = getIntent().getStringExtra("key_route_id");
        // Set to -1 when the extra is absent, and handed to the bar unchanged.
        int curlocindex = getIntent().getIntExtra(KEY_CURLOC, -1);

        if (mSpeeds != null) {

            mBarStreet.setSpeeds(mSpeeds);
        }
        mBarStreet.setCurLocIndex(curlocindex);
        // A tap on a bar segment is broadcast locally as ACTION_RECEIVED_SEGMENT_CLICK, with the
        // segment index under KEY_CURLOC_INDEX.
        mBarStreet.setOnSegmentClickListner(new DrawView.OnSegmentClickListener() {
            @Override
            public void onSegmentClick(int segmentindex) {
                Intent i = new Intent(ACTION_RECEIVED_SEGMENT_CLICK);
                i.putExtra(KEY_CURLOC_INDEX, segmentindex);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

            }
        });
        // Runs before any adapter is set, so it checks the tab for the pager's initial item.
        groupTabs = (RadioGroup) findViewById(R.id.tabsGroup);
        ((RadioButton) groupTabs.getChildAt(pager.getCurrentItem()))
                .setChecked(true);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPage) {



                // Skips syncing the tab when the page has no matching button, because getChildAt
                // would return null there.
                if (selectedPage < groupTabs.getChildCount()) {
                    ((RadioButton) groupTabs.getChildAt(selectedPage))
                            .setChecked(true);


                }


                // Map scrolling is switched off on every page change; fgmtMaps stays null until
                // getItem has built the map page.
                FgmtMaps f = (FgmtMaps) (((CustomPagerAdapter) pager.getAdapter()).fgmtMaps);

                if (f != null) {
                    f.enableMapScroll(false);
                }
                final View lytProgress = findViewById(R.id.lytProgressMap);
                // Entering the map page shows the progress overlay and posts a hint toast 700 ms
                // later; any other page hides the overlay.
                if (selectedPage == INDEX_FRAGMENT_MAPS) {
                    findViewById(R.id.lytProgressMap).setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {

                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.click_map),
                                    Toast.LENGTH_LONG).show();
                        }
                    }, 700);
                } else {

                    lytProgress.setVisibility(View.GONE);
                }


            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab clicks move the pager through OnTabsClickListener, while onPageSelected above moves
        // the tabs back, keeping the two in step in both directions.
        groupTabs.setOnCheckedChangeListener(new OnTabsClickListener(pager));
        pagerAdapter = new CustomPagerAdapter(
                getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.requestTransparentRegion(pager);
        // With only three pages, a limit of 3 keeps every page fragment alive once it is created.
        pager.setOffscreenPageLimit(3);
        // Report broadcasts move the current-location marker; the receiver is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(onSegmentIdChange,
                new IntentFilter("openlanes.ui.RECEIVED_REPORT"));


    }
    ArrayList<String> mIds;
    private class CustomPagerAdapter extends FragmentPagerAdapter {

        /**
         * Page count, matching the three INDEX_FRAGMENT constants.
         */
        private int size = 3;
        private Fragment fgmtList, fgmtComments, fgmtMaps;

        public CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Each case reuses its cached fragment but gives it a new argument bundle built from
            // the activity's fields at call time.
            Fragment item;
            switch (index) {
                case INDEX_FRAGMENT_SEGMENTS:
                    if (fgmtList == null)
                        fgmtList = new FgmtSegmentsList();

                    Bundle b = new Bundle();
                    b.putString("key_route_id", GUID);
                    b.putIntegerArrayList(KEY_SPEEDS, mSpeeds);
                    fgmtList.setArguments(b);
                    item = fgmtList;
                    break;

                case INDEX_FRAGMENT_COMMENTS:
                    if (fgmtComments == null)
                        fgmtComments = new FgmtStreetComments();
                    b = new Bundle();
                    b.putSerializable("key_route", currentRoute);
                    fgmtComments.setArguments(b);
                    item = fgmtComments;
                    break;
                case INDEX_FRAGMENT_MAPS:
                    if (fgmtMaps == null)
                        fgmtMaps = new FgmtMaps();
                    b = new Bundle();
                    // This is whatever NotifiyGoToMap last stored, or null if it has not been
                    // called.
                    b.putParcelable("key_latlng", moveToLocation);
                    b.putSerializable("key_route", currentRoute);
                    fgmtMaps.setArguments(b);
                    item = fgmtMaps;
                    break;
                default:
                    if (fgmtList == null)
                        fgmtList = new Fragment();
                    item = fgmtList;
                    break;

            }

            return item;

        }

        @Override
        public int getCount() {
            return size;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Stores the target for the map page's arguments and switches to the map page when goToMap is
     * true. It then always broadcasts the location, title and mode: true sends MODE_MAINSTREET,
     * false sends MODE_ROUTE.
     */
    public void NotifiyGoToMap(LatLng toLocation, String name, boolean goToMap) {
        moveToLocation = toLocation;
        if (goToMap)
            pager.setCurrentItem(INDEX_FRAGMENT_MAPS);
        Intent intentShowOnMap = new Intent("com.ixnonix.taree2y.BROADCASE_CHANGE_CAMERA");
        intentShowOnMap.putExtra("key_latlng", toLocation);
        if (goToMap)
            intentShowOnMap.putExtra(KEY_MODE, MODE_MAINSTREET);
        else intentShowOnMap.putExtra(KEY_MODE, MODE_ROUTE);
        intentShowOnMap.putExtra("key_marker_title", name);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                intentShowOnMap);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onSegmentIdChange);


    }

    private BroadcastReceiver onSegmentIdChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown during the lookup is printed and swallowed, so onReceive never
            // throws.
            try {
                // The new segment id comes from the shared ReportingConstants.lastSegId, not from
                // the intent.
                String currentID = ReportingConstants.lastSegId;


                // With a route, its own index lookup decides the position. Without one, the first
                // matching id in mIds does, and if nothing matches, the index is left as it is.
                if (currentRoute != null) {
                    int index = currentRoute
                            .getIndexSegmentID(currentID);
                    // The bar is redrawn only when the index actually changes.
                    if (index != mBarStreet.getCurLocIndex()) {
                        mBarStreet.setCurLocIndex(index);
                        mBarStreet.invalidate();
                    }



                } else if (mIds != null) {
                    int index = 0;
                    for (String sid : mIds) {
                        if (sid != null && sid.equals(ReportingConstants.lastSegId)) {
                            updateCurlocIndex(index);
                            break;
                        }
                        index++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Back on any page other than the segments list returns to that list first; only on the
        // list does it leave the activity.
        if (pager.getCurrentItem() == INDEX_FRAGMENT_SEGMENTS)
            super.onBackPressed();
        else pager.setCurrentItem(INDEX_FRAGMENT_SEGMENTS);

    }


    /**
     * locked=true turns off paging and disables each tab button and the group itself; false turns
     * them all back on.
     */
    public void lockViewPager(boolean locked) {

        pager.setPagingEnabled(!locked);

        for (int i = 0; i < groupTabs.getChildCount(); i++) {
            groupTabs.getChildAt(i).setEnabled(!locked);

        }
        groupTabs.setEnabled(!locked);
    }

}
