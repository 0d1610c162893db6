package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.views.CustomViewPager;
import com.ixnonix.taree2y.views.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class CurrentSegmentMarkTest {

	@Test
	public void mainStreetRowMarksTheReportedSubSegment() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.customViewPager1);
		ExpandableListView list = (ExpandableListView) ((FgmtMainStreets) pager.getAdapter()
				.instantiateItem(pager, 1)).getView().findViewById(R.id.expandableListView1);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		AppHost.settle(() -> adapter.getGroupCount() > 0);
		// River Road's second segment, 1002, holds sub-segments 10021, 10022, 10023.
		ReportingConstants.lastSegId = "10022";
		DrawView bar = (DrawView) adapter.getChildView(0, 1, false, null, list).findViewById(R.id.trafficbar);
		assertEquals(1, bar.getCurLocIndex());
	}
}
