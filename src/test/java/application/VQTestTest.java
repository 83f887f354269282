/*
 * Tests the VQTest Swing app by starting it through main before each test and taking the VQTest
 * component from its frame. Each test drives the app's own widgets, such as the photo choice,
 * coefficient sliders, display buttons, Reset, Load/Save and mouse presses on the photo. It then
 * checks label texts and the first pixel of the source and converted RGB arrays. Helper methods
 * write a firmware file with known coefficients, answer the file chooser that Load/Save opens, and
 * paint the photo panel off-screen to read one pixel.
 */
package application;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// SAMPLE1 は一色(192,128,64)、SAMPLE3 は(64,160,96)。変換結果は手計算
public class VQTestTest {
	/**
	 * Holds the generated firmware and saved output files so that each test gets fresh ones.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Row sums match the asserted labels: Y is 66+129+61=256, Cb is -38-74+112=0 and Cr is
	 * 112-94-18=0.
	 */
	static final int[][] FIRM_PARAM = { {66, 129, 61}, {38, 74, 112}, {112, 94, 18} };
	VQTest app;

	// main と同じ起動(Load/Save付き)
	@Before public void start() {
		VQTest.main(new String[0]);
		app = (VQTest)VQTest.frame.getComponent(0);
	}

	@After public void close() {
		// appletHasNoLoadAndSave calls close() itself, and then @After runs it again, so clearing
		// the field makes that second call do nothing.
		if(VQTest.frame != null) VQTest.frame.dispose();
		VQTest.frame = null;
	}

	@Test public void startShowsSample1WithDefaults() {
		assertEquals("VQ1015 ENTRY Firmware Tester", VQTest.frame.getTitle());
		assertEquals("SAMPLE1", app.photo_choice.getSelectedItem());
		assertEquals("Y  = 77 + 150 + 29 = 256", app.val_label[0].getText());
		assertEquals("Cb = -42 - 85 + 128 = 1", app.val_label[1].getText());
		assertEquals("Cr = 128 - 107 - 21 = 0", app.val_label[2].getText());
		// The source pixel is 0xc08040, and the default coefficients move green to 0x7f and blue
		// to 0x41.
		assertEquals(0xffc07f41, app.dst_RGB[0]);
		assertEquals("Reset", app.reset_button.getText());
		assertEquals("Load", app.file_button[0].getText());
		assertFalse(app.file_button[1].isEnabled());
	}

	@Test public void choosingPhotoLoadsAndConvertsIt() {
		app.photo_choice.select("SAMPLE3");
		// Choice.select does not fire item events when called from code, so the listener is called
		// directly.
		app.photo_choice.getItemListeners()[0].itemStateChanged(
			new ItemEvent(app.photo_choice, ItemEvent.ITEM_STATE_CHANGED, "SAMPLE3", ItemEvent.SELECTED));
		assertEquals(0xff40a060, app.src_RGB[0]);
		assertEquals(0xff3f9f60, app.dst_RGB[0]);
	}

	@Test public void sliderChangesLabelsAndPhoto() {
		app.ybr_value[0][0].setValue(78);
		assertEquals("78", valueLabel(0, 0));
		assertEquals("Y  = 78 + 150 + 29 = 257", app.val_label[0].getText());
		assertEquals(0xffc08042, app.dst_RGB[0]);
	}

	@Test public void hexDisplayStaysWhenOtherButtonIsRolledOver() {
		// Rolling over the decimal button must not switch the display back; only selecting it
		// does.
		app.str_select_button[1].setSelected(true);
		app.str_select_button[0].getModel().setRollover(true);
		app.ybr_value[0][0].setValue(78);
		assertEquals("4E", valueLabel(0, 0));
		// 78, 150 and 29 show as 4E, 96 and 1D, and their sum 257 shows as 101.
		assertEquals("Y  = 4E + 96 + 1D = 101", app.val_label[0].getText());
		app.str_select_button[0].setSelected(true);
		assertEquals("78", valueLabel(0, 0));
		assertEquals("Y  = 78 + 150 + 29 = 257", app.val_label[0].getText());
	}

	@Test public void resetReturnsToDefaultsThenToLoadedValues() throws Exception {
		app.ybr_value[0][0].setValue(78);
		app.reset_button.doClick();
		assertEquals("Y  = 77 + 150 + 29 = 256", app.val_label[0].getText());
		assertEquals(0xffc07f41, app.dst_RGB[0]);
		// After a load, Reset restores the file's coefficients instead of the built-in defaults.
		choose(app.file_button[0], firmFile(VQTest.FIRM_FILESIZE));
		app.ybr_value[0][0].setValue(0);
		app.reset_button.doClick();
		assertEquals("Y  = 66 + 129 + 61 = 256", app.val_label[0].getText());
	}

	@Test public void loadReadsCoefficientsAndEnablesSave() throws Exception {
		choose(app.file_button[0], firmFile(VQTest.FIRM_FILESIZE));
		assertEquals("Y  = 66 + 129 + 61 = 256", app.val_label[0].getText());
		assertEquals("Cb = -38 - 74 + 112 = 0", app.val_label[1].getText());
		assertEquals("Cr = 112 - 94 - 18 = 0", app.val_label[2].getText());
		assertEquals("94", valueLabel(2, 1));
		assertEquals(0xffae763e, app.dst_RGB[0]);
		assertTrue(app.file_button[1].isEnabled());
	}

	@Test public void loadRefusesFileOfOtherSize() throws Exception {
		// A file one byte short of the expected size is refused, so labels, pixels and the Save
		// button stay as they were.
		choose(app.file_button[0], firmFile(VQTest.FIRM_FILESIZE - 1));
		assertEquals("Y  = 77 + 150 + 29 = 256", app.val_label[0].getText());
		assertEquals(0xffc07f41, app.dst_RGB[0]);
		assertFalse(app.file_button[1].isEnabled());
	}

	@Test public void saveWritesCoefficientsAndDateOnly() throws Exception {
		File firm = firmFile(VQTest.FIRM_FILESIZE);
		choose(app.file_button[0], firm);
		app.ybr_value[1][1].setValue(70);
		File out = new File(tmp.getRoot(), "out.bin");
		// Taken before saving so that the stamped date can be checked to be within a minute of
		// now.
		long now = System.currentTimeMillis();
		choose(app.file_button[1], out);
		byte[] expected = Files.readAllBytes(firm.toPath());
		byte[] saved = Files.readAllBytes(out.toPath());
		expected[app.PARAM_POS[1][1]] = 70;
		// The date is 19 ASCII bytes at offset 0x1003 in the form yyyy:MM:dd HH:mm:ss.
		String date = new String(saved, 0x1003, 19, "US-ASCII");
		long written = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(date).getTime();
		assertTrue(date, Math.abs(written - now) < 60000);
		// Copying the date into expected leaves the edited coefficient as the only other allowed
		// difference from the loaded file.
		System.arraycopy(saved, 0x1003, expected, 0x1003, 19);
		assertArrayEquals(expected, saved);
	}

	@Test public void pressOnPhotoShowsOriginal() {
		mouse(MouseEvent.MOUSE_PRESSED);
		// While the mouse is pressed the panel shows the original colour, and either a release or
		// an exit brings back the converted one.
		assertEquals(0xffc08040, shownPixel());
		mouse(MouseEvent.MOUSE_RELEASED);
		assertEquals(0xffc07f41, shownPixel());
		mouse(MouseEvent.MOUSE_PRESSED);
		mouse(MouseEvent.MOUSE_EXITED);
		assertEquals(0xffc07f41, shownPixel());
	}

	@Test public void appletHasNoLoadAndSave() {
		close();
		VQTest applet = new VQTest();
		// An instance set up through init alone, without main, has no file buttons but still
		// converts SAMPLE1.
		applet.init();
		assertNull(applet.file_button[0]);
		assertEquals("Y  = 77 + 150 + 29 = 256", applet.val_label[0].getText());
		assertEquals(0xffc07f41, applet.dst_RGB[0]);
	}

	@Test public void convertClipsEachChannel() {
		app.src_RGB[0] = 0xffff0000;
		app.param_ybr[2] = new int[] {255, 0, 0};
		app.convertRGBtoYBR();
		assertEquals(0xffff0002, app.dst_RGB[0]);	// R=432→255, G=-90→0, B=2
	}

	String valueLabel(int i, int j) {
		// Component 1 of a slider panel is the label that shows its value.
		return ((JLabel)app.ybr_value[i][j].getComponent(1)).getText();
	}

	// PARAM_POS に FIRM_PARAM を置いたファームファイル
	File firmFile(int size) throws Exception {
		byte[] data = new byte[size];
		// The fixed seed gives the same filler bytes on every run, and only the coefficient
		// positions are then overwritten.
		new Random(1).nextBytes(data);
		// i/3 picks the row and i%3 the column; the cast keeps the low 8 bits, so 129 is stored as
		// byte 0x81.
		for(int i=0; i<9; i++) data[app.PARAM_POS[i/3][i%3]] = (byte)FIRM_PARAM[i/3][i%3];
		File file = tmp.newFile();
		Files.write(file.toPath(), data);
		return file;
	}

	// Load/Save ボタンを押し、ファイル選択ダイアログで file を選ぶ
	void choose(JButton button, File file) throws Exception {
		// The chooser dialog is modal, so the click is posted to the event thread instead of
		// blocking this one.
		SwingUtilities.invokeLater(button::doClick);
		JFileChooser fc = null;
		// Polls about five seconds, every 50 ms, for a showing JDialog and takes its first content
		// component as the chooser.
		for(int t=0; fc==null && t<100; t++) {
			Thread.sleep(50);
			for(Window w : Window.getWindows())
				if(w.isShowing() && w instanceof JDialog)
					fc = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
		}
		JFileChooser chooser = fc;
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
		// An empty task waits for the event queue to reach this point so that work queued when the
		// dialog closed has run before the caller asserts.
		SwingUtilities.invokeAndWait(() -> {});
	}

	void mouse(int id) {
		// Sends a button-1 event at (100,100) in the panel with a click count of 1.
		app.photo_panel.dispatchEvent(new MouseEvent(app.photo_panel, id, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
	}

	// 画像パネルが描く画素(画像は y=32 から)
	int shownPixel() {
		// Row 132 of the rendered panel is image row 100; since the samples are one colour, any
		// image pixel stands for the whole photo.
		BufferedImage img = new BufferedImage(app.IMAGE_WIDTH, 320, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		app.photo_panel.paint(g);
		g.dispose();
		// For TYPE_INT_RGB, getRGB returns alpha 0xff, matching the asserted constants.
		return img.getRGB(100, 132);
	}
}
