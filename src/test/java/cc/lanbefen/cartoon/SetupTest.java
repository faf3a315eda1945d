/*
 * Robolectric tests of SetupActivity that work its dialogs through the real buttons. Each click
 * opens an AlertDialog; the test fills in its views and presses OK, then checks Params, the params
 * shared preferences and the toast. The cases are picture quality, clearing the image cache, the
 * password-guarded content level, the about notice and the rotation toggle.
 */
package cc.lanbefen.cartoon;

import static cc.lanbefen.cartoon.TestSupport.find;
import static cc.lanbefen.cartoon.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	ActivityController<SetupActivity> controller;
	SetupActivity setup;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		controller = Robolectric.buildActivity(SetupActivity.class).setup();
		setup = controller.get();
	}

	/**
	 * Each step reads the dialog that its own click has just opened.
	 */
	private AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the OK handler posted, such as toasts, before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int savedInt(String name) {
		// The default is -1, so a missing write fails the assert instead of matching a stored 0.
		return setup.getSharedPreferences("params", Context.MODE_PRIVATE).getInt(name, -1);
	}

	@Test
	public void pictureQualityIsSavedForEachChoice() throws Exception {
		int[] radios = { R.id.radioSpeed, R.id.radioNormal, R.id.radioQuality };
		// The three radio buttons map to picSize 240, 320 and 480, checked both in memory and in
		// storage after each OK.
		int[] sizes = { 240, 320, 480 };
		for (int i = 0; i < radios.length; i++) {
			setup.findViewById(R.id.imgQulity).performClick();
			((RadioButton) dialog().findViewById(radios[i])).setChecked(true);
			ok(dialog());
			assertEquals(sizes[i], Params.picSize);
			assertEquals(sizes[i], savedInt("picSize"));
		}
		waitForToast("设置成功");
	}

	@Test
	public void clearCacheAsksThenCountsTheFiles() throws Exception {
		File images = new File(Environment.getExternalStorageDirectory(), "/cartoon_online/images");
		images.mkdirs();
		for (int i = 0; i < 3; i++) {
			new File(images, "img" + i).createNewFile();
		}
		setup.findViewById(R.id.clearBuffer).performClick();
		// The click only asks; all three files stay until OK is pressed. The toast then reports
		// the number removed, 3.
		assertEquals(3, images.list().length);
		ok(dialog());
		waitForToast("清理成功,共清理3个文件");
		assertEquals(0, images.list().length);
	}

	private void chooseLevel(int position, String pass) {
		AlertDialog dialog = dialog();
		// find takes the Spinner from the dialog's view tree. Position 1 gives level 12 and
		// position 0 gives level 0.
		find(dialog.getWindow().getDecorView(), Spinner.class).setSelection(position);
		((EditText) dialog.findViewById(R.id.editLevelPass)).setText(pass);
		ok(dialog);
	}

	private void enterOldPassword(String pass) {
		AlertDialog dialog = dialog();
		// Once a level password is set, a click first asks for the old password in this EditText.
		find(dialog.getWindow().getDecorView(), EditText.class).setText(pass);
		ok(dialog);
	}

	@Test
	public void contentLevelNeedsTheOldPasswordToChange() throws Exception {
		setup.findViewById(R.id.contentLevel).performClick();
		chooseLevel(1, "1234");
		assertEquals(12, Params.level);
		assertEquals(12, savedInt("level"));
		waitForToast("内容分级设置成功");
		// the restriction holds at once, before the screen comes back
		assertFalse(Params.allowAll);

		// the settings are read again when the screen comes back
		controller.pause().resume();
		// Resuming reloads the settings, and allowAll must still be false afterwards.
		assertFalse(Params.allowAll);
		setup.findViewById(R.id.contentLevel).performClick();
		// A wrong password shows an error toast and leaves level at 12.
		enterOldPassword("0000");
		waitForToast("密码错误");
		assertEquals(12, Params.level);

		setup.findViewById(R.id.contentLevel).performClick();
		// The right password leads on to the level dialog. There, level 0 with an empty password
		// clears the restriction and makes allowAll true.
		enterOldPassword("1234");
		chooseLevel(0, "");
		assertEquals(0, Params.level);
		assertEquals("", Params.levelPass);
		assertTrue(Params.allowAll);
	}

	@Test
	public void aboutShowsTheNotice() {
		setup.findViewById(R.id.aboutMe).performClick();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("本软件所有内容均来自互联网"));
	}

	@Test
	public void rotationTogglesAndItsLabelFollows() throws Exception {
		TextView label = (TextView) setup.findViewById(R.id.textAutoRotate);
		// Rotation starts on, so the label offers to turn it off. After one click autoRotate is
		// false and the label offers to turn it on.
		assertEquals("关闭图片自动旋转", label.getText().toString());
		setup.findViewById(R.id.autoRotate).performClick();
		assertFalse(Params.autoRotate);
		assertEquals("打开图片自动旋转", label.getText().toString());
		waitForToast("自动旋转关闭");
	}
}
