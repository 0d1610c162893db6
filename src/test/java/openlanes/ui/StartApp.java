package openlanes.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixnonix.taree2y.activities.ActivityMain;
import com.ixnonix.taree2y.login.LoginConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the stub server, then ActivityMain, and writes the screen to
 * target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		AppHost.settle(() -> LoginConst.isLoggedIn() && AppHost.networkIdle());
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/main-screen.png");
	}
}
