package openlanes.ui;

import com.ixnonix.taree2y.activities.SmartActivity;

public class ActivityNotifications extends SmartActivity {
}
