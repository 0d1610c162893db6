/*
 * Checks the main screen's first state for a guest. It covers the drawer row count, the two-page
 * pager holding FgmtMain and FgmtMainStreets, and which page shows first. It also checks how the
 * From/To bar and the main-roads title switch pages and their indicators. setUp clears any login
 * left by an earlier test, so ActivityMain must log in as a guest itself.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.views.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
	}

	@Test
	public void startsWithDrawerPagesAndGuestLogin() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The guest login finishes later, and the drawer rows depend on it, so the test waits
		// before counting them.
		AppHost.settle(() -> LoginConst.isLoggedIn());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The profile header and four rows: a guest has no Logout row.
		assertEquals(1 + 4, drawer.getCount());
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.customViewPager1);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof FgmtMain);
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof FgmtMainStreets);
		// The main-streets page shows first, with its indicator; the From/To bar switches pages.
		assertEquals(1, pager.getCurrentItem());
		// imageView1 and imageView2 mark pages 0 and 1. Only the current page's indicator is
		// visible.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView2).getVisibility());
		main.findViewById(R.id.lytToLocation).performClick();
		// The move to page 0 is awaited.
		AppHost.settle(() -> pager.getCurrentItem() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView2).getVisibility());
		// The move back to page 1 is checked right after the click, without waiting.
		main.findViewById(R.id.lytMainRoadsTitle).performClick();
		assertEquals(1, pager.getCurrentItem());
	}
}
