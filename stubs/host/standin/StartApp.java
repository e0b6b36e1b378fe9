/*
 * Host stand-in: the phone's launcher and activity manager, under Robolectric. It starts the app
 * as the launcher does, hands each activity that a screen starts on as the system would, and
 * writes a PNG of each screen it reaches to target/screens/. Run it with the README's start
 * command; it is not one of the tests.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		File screens = new File("target/screens");
		screens.mkdirs();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int n = 0; intent != null && n < 10; n++) {
			ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(intent, 0);
			if (target == null) {
				System.out.println("No activity answers " + intent);
				return;
			}
			Activity activity = Robolectric.buildActivity(
					Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get();
			intent = null;
			for (int waited = 0; intent == null && waited < 3000; waited += 100) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
			File png = new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png");
			snapshot(activity.getWindow().getDecorView(), png);
			System.out.println("Screen " + target.activityInfo.name + " -> " + png);
		}
	}

	private static void snapshot(View view, File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
