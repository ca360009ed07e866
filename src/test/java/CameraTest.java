/*
 * Drives WhatColour's camera screens through the headless Phone. Each test starts the MIDlet,
 * opens the viewfinder, writes a picture for the camera to return, and presses Fire or a command.
 * The screens shown are then read back with Phone.current and Phone.waitFor. holdSnapshots and the
 * release latch block the snapshot thread, so a test can see or cancel the Calculating screen
 * before Results appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
* The viewfinder and the colour read from the stand-in camera's picture.
*/
public class CameraTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set by startCamera, so every test calls it before using midlet or viewfinder.
	 */
	private WhatColour midlet;
	private ViewfinderCanvas viewfinder;
	/** Holds the result thread's snapshot until released. */
	private final CountDownLatch release = new CountDownLatch(1);

	/**
	* Start WhatColour, then Start and OK: the viewfinder.
	*/
	private void startCamera(String encodings) throws Exception {
		midlet = Phone.start(encodings);
		// Index 0 is Start, so OK on the menu then opens the viewfinder.
		midlet.menu.setSelectedIndex(0, true);
		midlet.commandAction(midlet.okCommand, midlet.menu);
		viewfinder = (ViewfinderCanvas)Phone.current(midlet);
	}

	/**
	* Point the camera at a picture of the viewfinder's size, cut in quarters.
	* @param quarter Colours of the top left, top right, bottom left and bottom right quarters,
	* repeated from the first when fewer are given
	*/
	private void see(int... quarter) throws Exception {
		int w = viewfinder.getWidth();
		int h = viewfinder.getHeight();
		BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for(int y = 0; y < h; y++){
			for(int x = 0; x < w; x++){
				// The index is 0 for the top half and 2 for the bottom, plus 1 for the right half.
				// With one colour, every quarter takes quarter[0]; with four, the bottom right
				// takes quarter[3].
				picture.setRGB(x, y, quarter[((y < h/2 ? 0 : 2)+(x < w/2 ? 0 : 1)) % quarter.length]);
			}
		}
		File file = folder.newFile();
		ImageIO.write(picture, "png", file);
		// The camera's getSnapshot reads this path on each snapshot, so a later call to see
		// changes what the next Fire sees.
		System.setProperty("camera.image", file.getPath());
	}

	/**
	* Make the next snapshots wait until release is counted down.
	*/
	private void holdSnapshots() {
		// Keep the camera's own control so the wrapper can hand each snapshot on to it once
		// released.
		final VideoControl camera = midlet.cameraThread.videoControl;
		midlet.cameraThread.videoControl = new VideoControl() {
			public Object initDisplayMode(int mode, Object arg) { return null; }
			public void setDisplayLocation(int x, int y) {}
			public void setDisplaySize(int width, int height) {}
			public void setDisplayFullScreen(boolean fullScreenMode) {}
			public void setVisible(boolean visible) {}
			public byte[] getSnapshot(String imageType) throws MediaException {
				try{
					// The latch opens once and stays open, so after countDown every later snapshot
					// passes straight through. If release never comes, the snapshot goes on after
					// ten seconds.
					release.await(10, TimeUnit.SECONDS);
				}catch(InterruptedException ex){}
				return camera.getSnapshot(imageType);
			}
		};
	}

	private void fire() {
		viewfinder.keyPressed(viewfinder.getKeyCode(Canvas.FIRE));
	}

	/**
	* @return "Red,Green,Blue" and "Closest Match" on the Results form
	*/
	private String results() throws Exception {
		Form results = (Form)Phone.waitFor(midlet, "Results");
		// Item 0 is the cropped image; items 1 and 2 hold the averaged colour and its name.
		return ((StringItem)results.get(1)).getText().trim()+" "+((StringItem)results.get(2)).getText();
	}

	@Test
	public void startShowsTheViewfinderWithTheViewingSquareInTheCentre() throws Exception {
		startCamera("encoding=png");
		assertEquals(Arrays.asList(midlet.toMainCommand, midlet.exitCommand), Phone.softKeys(viewfinder));
		assertEquals(Player.STARTED, midlet.cameraThread.player.getState());
		int w = viewfinder.getWidth();
		int h = viewfinder.getHeight();
		Image screen = Image.createImage(w, h);
		// The camera draws no video, so only the viewing square's outline is left on the white
		// mutable image.
		viewfinder.paint(screen.getGraphics());
		int[] row = new int[w];
		screen.getRGB(row, 0, w, 0, h/2, w, 1);
		int[] column = new int[h];
		screen.getRGB(column, 0, 1, w/2, 0, 1, h);
		// For a width of 240, the square's edges are at pixels 95 and 144: 50 pixels centred on
		// the middle.
		assertEquals(Arrays.asList(w/2-25, w/2+24), drawn(row));
		assertEquals(Arrays.asList(h/2-25, h/2+24), drawn(column));
	}

	/**
	* @return Where the pixels are not white
	*/
	private static Vector drawn(int[] pixels) {
		Vector drawn = new Vector();
		for(int i = 0; i < pixels.length; i++){
			if((pixels[i] & 0xffffff) != 0xffffff){
				drawn.addElement(i);
			}
		}
		return drawn;
	}

	@Test
	public void fireAveragesTheCentreAndNamesTheClosestColour() throws Exception {
		startCamera("encoding=png encoding=jpeg");
		// The centred 50 by 50 square takes equal parts of the four quarters. Each channel
		// averages to (200+0+0+200)/4 = 100, and PNG, listed first, keeps those values exact.
		see(0xc80000, 0x00c800, 0x0000c8, 0xc8c8c8);
		holdSnapshots();
		fire();
		// The snapshot is held, so the Calculating screen is still up here.
		Form calculating = (Form)Phone.current(midlet);
		assertEquals("Calculating..", calculating.getTitle());
		assertEquals(Arrays.asList(midlet.cancelCommand), Phone.softKeys(calculating));
		release.countDown();
		assertEquals("100,100,100 Grey", results());
		Form results = (Form)Phone.current(midlet);
		Image crop = ((ImageItem)results.get(0)).getImage();
		assertEquals("50x50", crop.getWidth()+"x"+crop.getHeight());
		assertEquals(Arrays.asList(midlet.okCommand), Phone.softKeys(results));

		// release was already counted down, so this snapshot is not held.
		see(0x00787f);
		fire();
		assertEquals("0,120,127 Teal", results());
	}

	@Test
	public void aSnapshotInAnUnknownEncodingIsAnError() throws Exception {
		// none is listed first, and the camera can't encode a snapshot in it, so getSnapshot
		// throws MediaException.
		startCamera("encoding=none encoding=png");
		see(0xffffff);
		fire();
		Alert alert = (Alert)Phone.waitFor(midlet, "Error");
		assertEquals("Error reading colour.", alert.getString());
		assertEquals(Arrays.asList(midlet.exitCommand), Phone.softKeys(alert));
	}

	@Test
	public void okOnResultsOpensANewViewfinder() throws Exception {
		startCamera("encoding=png");
		see(0xffffff);
		fire();
		// Read before OK, because OK puts a new player in cameraThread.player.
		Player old = midlet.cameraThread.player;
		midlet.commandAction(midlet.okCommand, Phone.waitFor(midlet, "Results"));
		assertNotSame(viewfinder, Phone.current(midlet));
		assertEquals(Player.CLOSED, old.getState());
		assertEquals(Player.STARTED, midlet.cameraThread.player.getState());
	}

	@Test
	public void cancelWhileCalculatingOpensANewViewfinder() throws Exception {
		startCamera("encoding=png");
		see(0xffffff);
		holdSnapshots();
		fire();
		Player old = midlet.cameraThread.player;
		// The held snapshot keeps the Calculating screen up, so Cancel is pressed while the colour
		// is still being read.
		midlet.commandAction(midlet.cancelCommand, Phone.current(midlet));
		ViewfinderCanvas next = (ViewfinderCanvas)Phone.current(midlet);
		assertNotSame(viewfinder, next);
		assertEquals(Player.CLOSED, old.getState());
		release.countDown();
		// Once released, the held snapshot still goes on to show Results after the cancel.
		Phone.waitFor(midlet, "Results");
	}

	@Test
	public void toMainFromTheViewfinderClosesTheCamera() throws Exception {
		startCamera("encoding=png");
		Player player = midlet.cameraThread.player;
		midlet.commandAction(midlet.toMainCommand, viewfinder);
		assertSame(midlet.menu, Phone.current(midlet));
		assertEquals(Player.CLOSED, player.getState());
	}

	@Test
	public void theClosestMatchIsTheFirstOfEqualsAndNoneAtTheFullDistance() throws Exception {
		startCamera("encoding=png");
		// Replacing the list after start means the next Fire is matched against these three
		// entries only.
		midlet.colours = new Vector();
		midlet.colours.addElement(new ColourEntry(0, 0, 0, "Far"));
		midlet.colours.addElement(new ColourEntry(110, 100, 100, "First"));
		midlet.colours.addElement(new ColourEntry(90, 100, 100, "Second"));
		// The sample is 100,100,100. First and Second each differ by 10 on red alone, and the tie
		// goes to the one earlier in the list.
		see(0x646464);
		fire();
		assertEquals("100,100,100 First", results());

		midlet.colours.removeAllElements();
		midlet.colours.addElement(new ColourEntry(255, 255, 255, "White"));
		// Black against White differs by 255 on every channel, the greatest distance there is, and
		// the test expects n/a.
		see(0x000000);
		fire();
		assertEquals("0,0,0 n/a", results());
	}
}
