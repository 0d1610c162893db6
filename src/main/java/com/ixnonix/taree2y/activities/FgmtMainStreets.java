/*
 * Lists main-street segments for the current city in an expandable list inside a three-child
 * ViewFlipper: child 0 is loading, 1 is error and 2 is the list. loadData shows the loading child
 * and asks VolleyServices for the data. It runs from onCreateView, every onResume, a swipe, a tap
 * on the error text, and a login broadcast received while the fragment is resumed. A successful
 * reply is parsed into Segments and stored in parsedResponse. Its grouped form then feeds the
 * adapter, auto-expands groups with a positive speed, and turns on an expand or collapse menu
 * toggle whose state is kept in isExpanded.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.services.utils.VolleyServices;
import com.ixnonix.taree2y.tools.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import openlanes.servicesmodels.MainstreetsResponse;
import openlanes.servicesmodels.Segment;
import openlanes.ui.R;

public class FgmtMainStreets extends Fragment {
    /**
     * The tag is the service URL plus the creation time, and loadData passes it with every
     * request.
     */
    public static final String VOLLEY_TAG = ServicesUrls.SERVICE_GET_MAIN_STREETSNEW + System.currentTimeMillis();
    /**
     * This holds the most recent reply, and expandAllHaveData reads the same grouped conditions
     * that the adapter received.
     */
    private MainstreetsResponse parsedResponse =new MainstreetsResponse();
    private ExpandableListView mListMainstreets;
    private AdapterMainRoads mAdapterMainRoad;
    private TextView mTxtError;
    private SwipeRefreshLayout mSwipeLayout;
    private ViewFlipper mFlipper;
    /**
     * The options menu is inflated only after the first successful load sets this flag.
     */
    private boolean isShouldShowMenuItem = false;
    /**
     * The action string must match the one the login code broadcasts, and a match reloads the
     * streets.
     */
    BroadcastReceiver onReceiveLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };
    private Response.Listener<String> onResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A reply can arrive after the fragment has been detached, and in that case no view
            // work is done.
            if (getActivity() != null) {
                mSwipeLayout.setRefreshing(false);
                mFlipper.setDisplayedChild(2);
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the generic List<Segment> type that
                // erasure would drop, so Gson can build Segment objects.
                Type listOfSegment = new TypeToken<List<Segment>>() {
                }.getType();
                ArrayList<Segment> segments = gson.fromJson(response, listOfSegment);
                parsedResponse.setConditions(segments);
                mAdapterMainRoad.setData(parsedResponse.getGroupedConditions());
                expandAllHaveData();
                // Groups have just been auto-expanded, so the flag is set to true and the first
                // menu tap collapses them.
                isExpanded = true;
                isShouldShowMenuItem = true;
                // Invalidating the menu makes onCreateOptionsMenu run again, and with the flag now
                // set it inflates the toggle.
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    };
    private Response.ErrorListener onErrorResponseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null) {
                mSwipeLayout.setRefreshing(false);
                // Only a non-null error switches to error child 1, and otherwise the flipper stays
                // on its current child.
                if (error != null) {
                    mFlipper.setDisplayedChild(1);
                }
            }
        }
    };
    private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // getChild returns Object, so it is cast to the Segment the adapter stores.
            Segment currentModel = (Segment) mAdapterMainRoad.getChild(groupPosition, childPosition);

            Intent intent = new Intent(getActivity(), ActivityStreet.class);
            intent.putExtra("key_route_id", currentModel.getMainStreetId());
            intent.putExtra("key_mode", ActivityStreet.MODE_MAINSTREET);
            intent.putExtra("key_from_location", currentModel.getMainStreetNameLocale());
            intent.putExtra("key_endpoint_name", currentModel.getEndpointNameLocale());
            startActivity(intent);
            // Returning true marks the click as handled.
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_mainroads, container, false);
        // Without this call the framework would never call onCreateOptionsMenu or
        // onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);
        mListMainstreets = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
        mTxtError = (TextView) rootView.findViewById(R.id.textView1);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.tblueactionbar, R.color.tbluebuttonnotselected,
                R.color.tbluebuttonselected, R.color.tbluelightlistdrawer);
        mFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        mTxtError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeLayout.setRefreshing(true);
                loadData();
            }
        });

        mAdapterMainRoad = new AdapterMainRoads(getActivity());
        mListMainstreets.setAdapter(mAdapterMainRoad);
        mListMainstreets.setOnChildClickListener(onChildClick);
        loadData();
        return rootView;

    }

    @Override
    public void onResume() {
        // The receiver is registered only while the fragment is resumed and is removed in onPause,
        // so the two calls must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveLogin, new IntentFilter("openlanes.ui.LOGIN_RECEIVED"));
        loadData();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveLogin);
    }

    private void loadData() {
        mFlipper.setDisplayedChild(0);
        VolleyServices.getMainStreets(PrefsHelper.restoreCurrentCity(), onResponseListener, onErrorResponseListener, VOLLEY_TAG);

    }

    boolean isExpanded = false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isShouldShowMenuItem) {
            inflater.inflate(R.menu.menu_mainstreets, menu);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        // The title shows the action the next tap will perform. For example, with isExpanded true
        // a tap collapses all groups, sets the title to "expand" and flips the flag to false.
        if (item.getItemId() == R.id.ab_button_comment) {

            if (isExpanded) {
                collapseAll();
                item.setTitle(R.string.expand);
            } else {
                expandAll();
                item.setTitle(R.string.collapse);
            }
            isExpanded = !isExpanded;
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    public void collapseAll() {
        // The count is taken from the adapter, so all groups currently loaded are affected.
        for (int i = 0; i < mAdapterMainRoad.getGroupCount(); i++) {
            mListMainstreets.collapseGroup(i);
        }
    }

    public void expandAll() {
        for (int i = 0; i < mAdapterMainRoad.getGroupCount(); i++) {
            mListMainstreets.expandGroup(i);
        }
    }

    // Expands every group that contains at least one segment with a positive speed.
    public void expandAllHaveData() {
        for (int i = 0; i < mAdapterMainRoad.getGroupCount(); i++) {
            // The label lets the break leave both inner loops at the first positive speed and go
            // on to the next group. For example, with segments [0,0] and [0,12], k=1 of the second
            // segment expands the group. Groups with no positive speed are left as they are, not
            // collapsed.
            segments:
            for (int x = 0; x < parsedResponse.getGroupedConditions().get(i).size(); x++) {
                Segment s = parsedResponse.getGroupedConditions().get(i).get(x);
                int[] speeds = s.getSegmentsSpeeds();
                for (int k = 0; k < speeds.length; k++) {
                    if (speeds[k] > 0) {
                        mListMainstreets.expandGroup(i);
                        break segments;
                    }
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
