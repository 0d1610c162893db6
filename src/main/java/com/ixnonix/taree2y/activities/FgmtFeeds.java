/*
 * Shows a pull-to-refresh list of feed items for the logged-in user's current city, and switches
 * among four screen states: loading, data, empty and error. startLoadingFeeds runs on every
 * resume, on each swipe and on each tap of the error text. It clears the adapter and queues a
 * tagged, uncached Volley request whose JSON reply Gson turns into a NewsFeed. The reply either
 * fills the adapter or picks the empty or error state. Tapping an item opens a different screen
 * depending on its type string, and onDestroy cancels the requests that still carry this
 * instance's tag.
 */
package com.ixnonix.taree2y.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.services.GetFeeds;
import com.ixnonix.taree2y.tools.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import openlanes.servicesmodels.Feeds;
import openlanes.servicesmodels.NewsFeed;
import openlanes.ui.R;
import openlanes.ui.Taree2yApplication;

public class FgmtFeeds extends Fragment {
    /**
     * The current time is appended so each fragment instance gets its own tag, and cancelAll in
     * onDestroy then targets the requests this instance queued.
     */
    String TAG_FRAGMENT_MAIN = "tag_fragment_main" + System.currentTimeMillis();
    private ProgressBar progressBarFeeds;
    private ListView listFeeds;
    private AdapterFeeds adapterFeeds;
    private TextView txtFeedsEmpty;
    private TextView txtFeedsError;
    private SwipeRefreshLayout mSwipeLayoutFeeds;
    private GetFeeds getFeeds;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_fragment_feeds, container, false);
        progressBarFeeds = (ProgressBar) rootView.findViewById(R.id.progressBarFeeds);
        listFeeds = (ListView) rootView.findViewById(R.id.listFeeds);
        // The adapter starts empty and is filled only in the success branch of startLoadingFeeds.
        adapterFeeds = new AdapterFeeds(getActivity(), new ArrayList<Feeds>());
        listFeeds.setAdapter(adapterFeeds);

        listFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feeds feed = adapterFeeds.getItem(position);
                String feedType = feed.getType();

                // Types "1", "3", "4" and "5" each open a screen, and any other type string makes
                // the tap do nothing.
                if (feedType.equals("3")) {
                    Intent intent = new Intent(getActivity(), ActivityCompetitions.class);
                    startActivity(intent);
                } else if (feedType.equals("5")) {
                    // A type "5" item with a null or empty URL is ignored instead of firing a VIEW
                    // intent with no data.
                    if (feed.getFeedURL() != null && !feed.getFeedURL().isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(feed.getFeedURL()));
                        startActivity(i);
                    }
                } else if (feedType.equals("4")) {
                    Intent intent = new Intent(getActivity(), ActivityMapComment.class);
                    // Latitude and longitude arrive as strings and are parsed to doubles, and the
                    // resulting LatLng is passed as the "key_location" extra.
                    LatLng loc = new LatLng(Double.parseDouble(feed.getLatitude()), Double.parseDouble(feed.getLongitude()));
                    intent.putExtra("key_location", loc);
                    startActivity(intent);
                } else if (feedType.equals("1")) {
                    Intent intent = new Intent(getActivity(), ActivityStreet.class);
                    // The route id and localized name come from the feed's GUID object, and the
                    // street screen opens in main-street mode with the same extra keys
                    // FgmtMainStreets uses.
                    intent.putExtra("key_route_id", feed.getFeedGUID().getID());
                    intent.putExtra("key_mode", ActivityStreet.MODE_MAINSTREET);
                    intent.putExtra("key_from_location", feed.getFeedGUID().getNameLocale());
                    startActivity(intent);
                }
            }
        });

        txtFeedsEmpty = (TextView) rootView.findViewById(R.id.txtCompetitionType2);
        txtFeedsError = (TextView) rootView.findViewById(R.id.txtCompetitionTime2);

        // The error text also works as a retry button.
        txtFeedsError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FgmtFeeds.this.startLoadingFeeds();
            }
        });

        mSwipeLayoutFeeds = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        mSwipeLayoutFeeds.setColorSchemeResources(R.color.tblueactionbar, R.color.tbluebuttonnotselected,
                R.color.tbluebuttonselected, R.color.tbluelightlistdrawer);

        mSwipeLayoutFeeds.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No setRefreshing(true) is needed here because startLoadingFeeds turns the
                // spinner on itself.
                startLoadingFeeds();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list when the user comes back from a screen
        // opened by an item tap.
        startLoadingFeeds();
    }

    public void startLoadingFeeds() {
        // The list is cleared before the login check, so stale items disappear even when no
        // request is made.
        adapterFeeds.clear();
        // A null loginResult means no session exists yet, so no URL can be built from a user id.
        if (LoginConst.loginResult != null) {
            String url = GetFeeds.getFeedsUrl(LoginConst.loginResult.UserId, PrefsHelper.restoreCurrentCity());
            showFeedsLoading();
            mSwipeLayoutFeeds.setRefreshing(true);
            getFeeds = new GetFeeds(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner is stopped before parsing so that it stops on the data, empty
                    // and error outcomes alike.
                    mSwipeLayoutFeeds.setRefreshing(false);
                    // Any exception during parsing, including a null NewsFeed from Gson, leads to
                    // the error state instead of a crash.
                    try {
                        Gson gson = new Gson();
                        NewsFeed parsedResponse = gson.fromJson(response, NewsFeed.class);
                        List<Feeds> feeds = parsedResponse.getItems();
                        // A null or zero-length item list counts as empty rather than as an error.
                        if (feeds != null && feeds.size() > 0) {
                            // The list is cleared again because two loads can overlap, for example
                            // a resume followed by a swipe, and the second reply would otherwise
                            // append duplicates.
                            adapterFeeds.clear();
                            adapterFeeds.addAll(feeds);
                            showFeedsData();
                        } else {
                            showFeedsEmpty();
                        }
                    } catch (Exception e) {
                        showFeedsError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mSwipeLayoutFeeds.setRefreshing(false);
                    showFeedsError();
                }
            });

            getFeeds.setTag(TAG_FRAGMENT_MAIN);
            // Caching is turned off so that every refresh goes to the network instead of Volley's
            // cache.
            getFeeds.setShouldCache(false);
            Taree2yApplication.getApplication().getRequestQueue().add(getFeeds);
        } else {
            // Without a login the login service is started and the error state is shown, and
            // tapping the error text retries once login has finished.
            LoginService.startLoginService(getActivity());
            showFeedsError();
        }
    }

    /**
     * Each show method makes exactly one of the progress bar, empty text, error text and list
     * visible.
     */
    public void showFeedsData() {
        progressBarFeeds.setVisibility(View.GONE);
        txtFeedsEmpty.setVisibility(View.GONE);
        txtFeedsError.setVisibility(View.GONE);
        listFeeds.setVisibility(View.VISIBLE);

    }

    public void showFeedsLoading() {
        progressBarFeeds.setVisibility(View.VISIBLE);
        txtFeedsEmpty.setVisibility(View.GONE);
        txtFeedsError.setVisibility(View.GONE);
        // The list is made INVISIBLE instead of GONE, so it keeps its space in the layout while
        // loading.
        listFeeds.setVisibility(View.INVISIBLE);
    }

    public void showFeedsEmpty() {
        progressBarFeeds.setVisibility(View.GONE);
        txtFeedsEmpty.setVisibility(View.VISIBLE);
        txtFeedsError.setVisibility(View.GONE);
        listFeeds.setVisibility(View.INVISIBLE);
    }

    public void showFeedsError() {
        progressBarFeeds.setVisibility(View.GONE);
        txtFeedsEmpty.setVisibility(View.GONE);
        txtFeedsError.setVisibility(View.VISIBLE);
        listFeeds.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag stops late replies from reaching views after the fragment is gone.
        Taree2yApplication.getApplication().getRequestQueue().cancelAll(TAG_FRAGMENT_MAIN);
        super.onDestroy();
    }
}
