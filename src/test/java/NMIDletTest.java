/*
 * Boots NMIDlet once in the emulator and drives it through tests that run in Order-annotated
 * sequence and share static state: the canvas, the messages vector and the GameState statics the
 * app keeps. Each test reaches its screen through the menu, open, position and freeLook helpers,
 * all of which send keys through press. press waits until the current screen clears its key flags
 * or is replaced. Assertions read private fields through field() and rendered pixels through
 * screen, row, column and the waitFor helpers. Tests rely on what earlier ones leave behind: test
 * 4 expects position 2 from test 3, and test 20 boots again because test 19 closes the MIDlet.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * The jobs of ../shared/JOBS.md, one test each, then the rules they rest on: NMIDlet is booted in
 * MicroEmulator's Headless mode and driven by keys on the GameCanvas that the Display holds. The
 * tests run in order on one boot; the exit test closes it and the last test boots again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NMIDletTest
{
	/**
	 * Key codes handed straight to the canvas; number keys are sent as their character values,
	 * such as '6' or '9'.
	 */
	static final int	LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	/**
	 * Compared against pixels masked to their low 24 bits, so alpha never affects a match.
	 */
	static final int	WHITE = 0xffffff, YELLOW = 0xffff00, CYAN = 0x00ffff, MAGENTA = 0xff00ff;
	/**
	 * Filled by the Message listener and read by the test thread; Vector methods are synchronized.
	 */
	static final Vector<String>	messages = new Vector<String>();
	/**
	 * Set by boot() once the Display shows the MIDlet's canvas; boot resets it to null first.
	 */
	static GameCanvas	canvas;

	static
	{
		// Headless reports a platform request as a message ending in the URL.
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable throwable)
			{
				messages.add(text.substring(text.lastIndexOf(' ') + 1));
			}
		});
	}

	@Test
	@Order(1)
	void startShowsTheSplashWhileLoadingThenTheMenu() throws Exception
	{
		boot();
		assertTrue(current() instanceof SplashScreen);
		canvas.keyPressed(RIGHT);
		canvas.keyPressed(FIRE);
		// Entries 5 and 6 of the splash's key array must stay unset while RIGHT and FIRE are held
		// during loading.
		assertFalse(current().keys[5] || current().keys[6], "keys reach the splash");
		canvas.keyReleased(RIGHT);
		canvas.keyReleased(FIRE);
		// the logo, the second logo and the title picture
		waitForPixel(0, 0, 0x0000ff);
		waitForPixel(0, 0, 0x00ff00);
		waitForPixel(0, 0, 0xff0000);
		MenuScreen menu = waitFor(MenuScreen.class);
		assertEquals(0, menu.selected);
		// Reaching the menu means loading has finished, so fonts, figures and effects must be in
		// place by now.
		assertEquals(10, GameState.glyphHeights[0]);
		assertEquals(8, GameState.glyphHeights[1]);
		assertNotNull(GameState.figures[1]);
		assertNotNull(GameState.lightEffect);
		assertNotNull(GameState.smallLogo);
		assertTrue(GameState.musicEnabled);
	}

	@Test
	@Order(2)
	void mainMenuSlidesClippedAndRestoresTheEntry() throws Exception
	{
		MenuScreen menu = menu();
		// The label must lie strictly between the left arrow plus the width of icon 2 and the
		// right arrow.
		int left = menu.leftX + GameState.getIconWidth(2), right = menu.rightX;
		canvas.keyPressed(LEFT);
		boolean moved = false;
		// Samples the label row for 400 ms while LEFT is held, so the slide is caught mid-way.
		for (long end = System.currentTimeMillis() + 400; System.currentTimeMillis() < end;)
		{
			int[] row = row(menu.figureY, WHITE);
			// Passes when no white is found (row[0] is -1) or when all of it lies inside the
			// bounds.
			assertTrue(row[0] < 0 || row[0] >= left && row[1] < right, "label drawn outside the arrows");
			// row[0] + row[1] is twice the label's midpoint. For example, with 40 and 100 against
			// a centerX of 60, 140 - 120 = 20 > 2, so the label counts as off centre.
			moved |= row[0] >= 0 && Math.abs(row[0] + row[1] - 2 * GameState.centerX) > 2;
		}
		canvas.keyReleased(LEFT);
		assertTrue(moved, "label does not slide");
		// From entry 0, one step left wraps to 5.
		assertEquals(5, menu.selected);
		press(LEFT);
		assertEquals(4, menu.selected);
		// The left soft key on entry 4 opens a list, and backing out keeps entry 4 selected.
		press(LEFT_SOFT);
		waitFor(ListScreen.class);
		press(RIGHT_SOFT);
		assertEquals(4, waitFor(MenuScreen.class).selected);
	}

	@Test
	@Order(3)
	void positionPickerBlendsBetweenPositions() throws Exception
	{
		BattleScreen picker = open(0, BattleScreen.class);
		assertArrayEquals(GameState.itemSets[1], picker.items);
		press(RIGHT);
		// After one step the second view is not shown yet; after a second step and 400 ms it is.
		assertFalse(GameState.showSecond, "no blend");
		press(RIGHT);
		Thread.sleep(400);
		assertTrue(GameState.showSecond);
		assertEquals(GameState.yawAngles[2], GameState.yawAngle);
		assertEquals(GameState.pitchAngles[2], GameState.pitchAngle);
		// Integer division comes first. For example, a posture of 250 gives 2 * 3 * 65535 = 393210
		// as the expected frame.
		assertEquals(GameState.officePostures[2] / 100 * 3 * 65535, field(GameState.figures[0], "frame"));
		press(FIRE);
		waitFor(ResultScreen.class);
		press(RIGHT_SOFT);
		// Backing out of the angle picker returns to the position picker, still on position 2.
		assertEquals(2, waitFor(BattleScreen.class).selected);
		press(RIGHT_SOFT);
		waitFor(MenuScreen.class);
		assertEquals(0, GameState.activeView);
	}

	@Test
	@Order(4)
	void anglePickerPosesThePersonAndSavesTheAngle() throws Exception
	{
		open(0, BattleScreen.class);
		press(FIRE);
		ResultScreen angles = waitFor(ResultScreen.class);
		// The position picked in the previous test, which left the picker on 2.
		int position = GameState.selections[1];
		assertEquals(2, position);
		assertArrayEquals(GameState.angleItems[position], angles.items);
		press(RIGHT);
		assertEquals(1, angles.selected);
		assertEquals(GameState.anglePostures[position][2] / 100 * 3 * 65535, field(GameState.figures[1], "frame"));
		press(FIRE);
		waitFor(IntroScreen.class);
		// Fire stores the highlighted angle for this position. The check after it shows that
		// leaving with the back key also stores the highlighted angle, here 0.
		assertEquals(1, GameState.cameraAngleIndex[position]);
		press(RIGHT_SOFT);
		assertEquals(1, waitFor(ResultScreen.class).selected);
		press(LEFT);
		press(RIGHT_SOFT);
		waitFor(BattleScreen.class);
		assertEquals(0, GameState.cameraAngleIndex[position]);
	}

	@Test
	@Order(5)
	void freeLookTurnsTiltsZoomsAndSwingsThePerson() throws Exception
	{
		IntroScreen look = freeLook();
		int yaw = GameState.yawAngle, pitch = GameState.pitchAngle;
		press(LEFT);
		// Adding 360 before the modulo keeps the turn positive across wrap-around. For example,
		// from 358 to 4 gives (4 - 358 + 360) % 360 = 6, a multiple of 3.
		int turned = (GameState.yawAngle - yaw + 360) % 360;
		assertTrue(turned > 0 && turned % 3 == 0, "turned " + turned);
		yaw = GameState.yawAngle;
		// '6' turns the opposite way to LEFT, so the difference is taken the other way round.
		press('6');
		turned = (yaw - GameState.yawAngle + 360) % 360;
		assertTrue(turned > 0 && turned % 3 == 0, "turned " + turned);
		press(DOWN);
		assertTrue(GameState.pitchAngle > pitch);
		pitch = GameState.pitchAngle;
		press('2');
		assertTrue(GameState.pitchAngle < pitch);
		press('9');
		int zoom = GameState.zoomDistance;
		// One '9' step must bring zoom below 300 and keep it on a multiple of 20.
		assertTrue(zoom < 300 && zoom % 20 == 0);
		press('7');
		assertTrue(GameState.zoomDistance > zoom);
		int[] angle = GameState.anglePostures[GameState.selections[1]];
		// The swing must stay between the frames derived from the angle's first two posture
		// values.
		int low = angle[0] / 100 * 3 * 65535, high = angle[1] / 100 * 3 * 65535;
		Vector<Object> frames = new Vector<Object>();
		// 20 samples 50 ms apart (about 1 s); more than two distinct frames shows the person is
		// animating.
		for (int i = 0; i < 20; i++, Thread.sleep(50))
		{
			int frame = (Integer)field(GameState.figures[1], "frame");
			assertTrue(frame >= low && frame <= high);
			if (!frames.contains(frame))
			{
				frames.add(frame);
			}
		}
		assertTrue(frames.size() > 2, "the person does not swing");
		press(LEFT_SOFT);
		waitFor(SettingsScreen.class);
		press(RIGHT_SOFT);
		// Returning from settings builds a new free-look screen rather than reusing the old one.
		assertNotSame(look, waitFor(IntroScreen.class));
		press(RIGHT_SOFT);
		waitFor(ResultScreen.class);
	}

	@Test
	@Order(6)
	void musicSettingTogglesSavesAndStops() throws Exception
	{
		open(1, GameMenuScreen.class);
		assertTrue(GameState.musicEnabled);
		press(FIRE);
		assertFalse(GameState.musicEnabled);
		// Turning music off stops the player at once and writes 0 as the first byte of record 1.
		assertFalse(MusicPlayer.playing);
		assertEquals(0, storedSetting());
		press(RIGHT_SOFT);
		waitFor(MenuScreen.class);
		assertFalse(MusicPlayer.playing);
		open(1, GameMenuScreen.class);
		press(FIRE);
		assertEquals(1, storedSetting());
		press(RIGHT_SOFT);
		waitFor(MenuScreen.class);
		// musicRunning checks both the flag and the Player state, so the player must actually be
		// started again.
		assertTrue(musicRunning());
	}

	@Test
	@Order(7)
	void helpShowsATitleAndTwoLines() throws Exception
	{
		SettingsScreen help = open(2, SettingsScreen.class);
		// Read by reflection; its first two entries are the y positions of the two text lines.
		int[] lines = (int[])field(help, "optionY");
		waitForRow(help.topY, WHITE);
		waitForRow(lines[0], WHITE);
		waitForRow(lines[1], WHITE);
		press(RIGHT_SOFT);
		assertEquals(2, waitFor(MenuScreen.class).selected);
	}

	@Test
	@Order(9)
	void aboutShowsATitleAndSevenLines() throws Exception
	{
		ListScreen about = open(4, ListScreen.class);
		waitForRow(about.topY, WHITE);
		for (int y : (int[])field(about, "itemY"))
		{
			waitForRow(y, WHITE);
		}
		press(RIGHT_SOFT);
		waitFor(MenuScreen.class);
	}

	@Test
	@Order(11)
	void musicLoopsWhileOnAndStopsWhileHiddenOrPaused() throws Exception
	{
		menu();
		assertTrue(musicRunning());
		// Calls pauseApp and startApp directly, as the emulator would on a system pause and
		// resume.
		MIDletAccess access = MIDletBridge.getMIDletAccess(NMIDlet.instance);
		access.pauseApp();
		assertFalse(musicRunning(), "music plays while paused");
		access.startApp();
		assertTrue(musicRunning());
		Display display = Display.getDisplay(NMIDlet.instance);
		// Hiding the canvas behind another Displayable must stop the music within 200 ms.
		display.setCurrent(new Form("hidden"));
		Thread.sleep(200);
		assertFalse(musicRunning());
		display.setCurrent(canvas);
		Thread.sleep(200);
		assertTrue(musicRunning());
		// With music off, showing the canvas again must not restart the player.
		GameState.musicEnabled = false;
		display.setCurrent(new Form("hidden"));
		Thread.sleep(200);
		display.setCurrent(canvas);
		Thread.sleep(200);
		assertFalse(musicRunning(), "music restarts while off");
		GameState.musicEnabled = true;
		// Restores music so later tests, which share this state, find it on and playing.
		MusicPlayer.resume();
	}

	@Test
	@Order(12)
	void labelsAndIconsAreCutFromFontsAndElements() throws Exception
	{
		MenuScreen menu = menu();
		waitForPixel(GameState.centerX, 4, MAGENTA);
		waitForPixel(menu.leftX, menu.bottomY, CYAN);
		waitForPixel(menu.rightX, menu.bottomY, CYAN);
		waitForPixel(2, menu.textY, CYAN);
		waitForRow(menu.figureY, WHITE);
		waitForPixel(menu.iconY, menu.panelBottom, YELLOW);
	}

	@Test
	@Order(13)
	void carouselsAndCameraPositionsWrapAround() throws Exception
	{
		MenuScreen menu = menu();
		int start = menu.selected;
		// Six steps right bring the selection back to where it started, so the carousel holds six
		// entries.
		for (int i = 0; i < 6; i++)
		{
			press(RIGHT);
		}
		assertEquals(start, menu.selected);
		BattleScreen picker = position(0);
		// From position 0, LEFT wraps to 5 and camera index 5. RIGHT then shows position 0 through
		// camera index 6, and the next RIGHT goes to index 1. Indices 0 and 6 both show position
		// 0.
		assertEquals(0, field(picker, "cameraIndex"));
		press(LEFT);
		assertEquals(5, picker.selected);
		assertEquals(5, field(picker, "cameraIndex"));
		press(RIGHT);
		Thread.sleep(400);
		assertEquals(0, picker.selected);
		assertEquals(6, field(picker, "cameraIndex"));
		assertEquals(GameState.yawAngles[6], GameState.yawAngle);
		press(RIGHT);
		assertEquals(1, field(picker, "cameraIndex"));
	}

	@Test
	@Order(14)
	void fireIsIgnoredDuringACameraBlend() throws Exception
	{
		BattleScreen picker = open(0, BattleScreen.class);
		// Fire is sent inside the blend and must leave the picker showing; after 400 ms in all it
		// opens the angle picker.
		press(RIGHT);
		press(FIRE);
		Thread.sleep(100);
		assertSame(picker, current());
		Thread.sleep(300);
		press(FIRE);
		waitFor(ResultScreen.class);
	}

	@Test
	@Order(15)
	void freeLookKeepsYawPitchAndZoomInTheirLimits() throws Exception
	{
		freeLook();
		int position = GameState.selections[1], yaw = GameState.yawAngle;
		// Lowers this position's yaw limit to 6 for a 1.5 s hold of LEFT, then expects the yaw at
		// start + 6, modulo 360.
		GameState.yawMaxLimits[position] = 6;
		hold(LEFT);
		GameState.yawMaxLimits[position] = -1000;
		assertEquals((yaw + 6) % 360, GameState.yawAngle);
		hold(UP);
		// A long hold of UP must stop at 20.
		assertEquals(20, GameState.pitchAngle);
		hold(DOWN);
		// checked against 70 before each 3-degree step
		assertEquals(71, GameState.pitchAngle);
		hold('7');
		// A long hold of '7' must stop zoom at 400, and a long hold of '9' at 200.
		assertEquals(400, GameState.zoomDistance);
		hold('9');
		assertEquals(200, GameState.zoomDistance);
	}

	@Test
	@Order(16)
	void angleIsKeptInStepForPositionsZeroAndSix() throws Exception
	{
		position(0);
		press(FIRE);
		waitFor(ResultScreen.class);
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		waitFor(IntroScreen.class);
		// Positions 0 and 6 show the same place, so choosing angle 2 at one must set it for both.
		assertEquals(2, GameState.cameraAngleIndex[0]);
		assertEquals(2, GameState.cameraAngleIndex[6]);
	}

	@Test
	@Order(17)
	void drawTextAlignsLeftCentredRightAndVertically() throws Exception
	{
		ListScreen about = open(4, ListScreen.class);
		int[] title = waitForRow(about.topY, WHITE);
		// The width counts both end pixels, so centred text starts at centerX - width / 2. For
		// example, white from 50 to 89 is 40 wide and starts at 50 when centerX is 70.
		int width = title[1] - title[0] + 1;
		assertEquals(GameState.centerX - (width >> 1), title[0]);
		// Vertical centring puts the topmost white in the centre column half a glyph height above
		// topY.
		assertEquals(about.topY - (GameState.glyphHeights[0] >> 1), column(GameState.centerX, WHITE));
		// Right-aligned text must end exactly 3 pixels inside the panel; the menu's left-aligned
		// text must start at iconY.
		waitForPixel(about.panelWidth - 3, about.panelBottom, YELLOW);
		assertEquals(about.panelWidth - 3, row(about.panelBottom, YELLOW)[1]);
		press(RIGHT_SOFT);
		MenuScreen menu = waitFor(MenuScreen.class);
		waitForPixel(menu.iconY, menu.panelBottom, YELLOW);
		assertEquals(menu.iconY, row(menu.panelBottom, YELLOW)[0]);
	}

	@Test
	@Order(18)
	void musicSettingIsOnWithoutARecordStore() throws Exception
	{
		// Saving off and then loading must bring back off over the in-memory on. With the store
		// deleted, loading must fall back to on.
		GameState.musicEnabled = false;
		GameState.saveSettings();
		GameState.musicEnabled = true;
		GameState.loadSettings();
		assertFalse(GameState.musicEnabled);
		RecordStore.deleteRecordStore("KAMA_OFFICE");
		GameState.loadSettings();
		assertTrue(GameState.musicEnabled);
	}

	@Test
	@Order(19)
	void exitAsksAndClosesOnTheRightSoftKey() throws Exception
	{
		// Entry 5 shows a confirmation with text on the centre line: LEFT_SOFT backs out and
		// RIGHT_SOFT closes the MIDlet.
		open(5, HelpScreen.class);
		waitForRow(GameState.centerY, WHITE);
		press(LEFT_SOFT);
		waitFor(MenuScreen.class);
		open(5, HelpScreen.class);
		press(RIGHT_SOFT);
		assertClosed();
	}

	@Test
	@Order(20)
	void moreOpensTheSiteUrlAndCloses() throws Exception
	{
		// Boots again because the previous test closed the MIDlet. Hiding and showing the canvas
		// during the splash must not start music.
		boot();
		Display.getDisplay(NMIDlet.instance).setCurrent(new Form("hidden"));
		Display.getDisplay(NMIDlet.instance).setCurrent(canvas);
		Thread.sleep(200);
		assertFalse(musicRunning(), "music starts on the splash");
		MenuScreen menu = menu();
		// Steps to entry 3, whose fire makes a platform request for the SiteURL that boot writes
		// into the jad.
		for (int i = 0; i < 6 && menu.selected != 3; i++)
		{
			press(RIGHT);
		}
		press(FIRE);
		for (long end = System.currentTimeMillis() + 2000; messages.isEmpty() && System.currentTimeMillis() < end;)
		{
			Thread.sleep(20);
		}
		assertTrue(messages.contains("http://localhost/"), messages.toString());
		assertClosed();
	}

	static void boot() throws Exception
	{
		// A temporary jad carrying only the SiteURL property, read by Headless through
		// --propertiesjad.
		File jad = File.createTempFile("NMIDlet", ".jad");
		jad.deleteOnExit();
		FileWriter writer = new FileWriter(jad);
		writer.write("SiteURL: http://localhost/\n");
		writer.close();
		// Clearing both lets the wait loop below see only the new boot's MIDlet and canvas.
		NMIDlet.instance = null;
		canvas = null;
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "NMIDlet" });
		// Polls for up to 5 s. If that runs out, canvas stays null and the first key sent by a
		// test throws.
		for (long end = System.currentTimeMillis() + 5000; canvas == null && System.currentTimeMillis() < end;)
		{
			Thread.sleep(20);
			if (NMIDlet.instance != null)
			{
				canvas = (GameCanvas)Display.getDisplay(NMIDlet.instance).getCurrent();
			}
		}
	}

	static Screen current() throws Exception
	{
		return (Screen)field(canvas, "current");
	}

	// Waits until the canvas holds a screen of this type that takes keys.
	static <T extends Screen> T waitFor(Class<T> type) throws Exception
	{
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			Screen screen = current();
			// A state of 0 means the screen takes keys; other states are skipped until they settle
			// or 15 s pass.
			if (type.isInstance(screen) && screen.state == 0)
			{
				return type.cast(screen);
			}
		}
		throw new AssertionError("no " + type.getName() + " but " + current());
	}

	// Backs out to the main menu with the soft keys (on the exit screen, back is the left one).
	static MenuScreen menu() throws Exception
	{
		// Up to six back presses 100 ms apart; the exit confirmation backs out with the left soft
		// key.
		for (int i = 0; i < 6 && !(current() instanceof MenuScreen && current().state == 0); i++)
		{
			Thread.sleep(100);
			press(current() instanceof HelpScreen ? LEFT_SOFT : RIGHT_SOFT);
		}
		return waitFor(MenuScreen.class);
	}

	// Opens a main-menu entry with fire.
	static <T extends Screen> T open(int entry, Class<T> type) throws Exception
	{
		MenuScreen menu = menu();
		// At most six steps right, which reaches any entry of the six-entry carousel. If the entry
		// is never reached, fire opens whatever is selected and waitFor fails.
		for (int i = 0; i < 6 && menu.selected != entry; i++)
		{
			press(RIGHT);
		}
		press(FIRE);
		return waitFor(type);
	}

	// Opens the position picker and moves it to a position, past the blend.
	static BattleScreen position(int entry) throws Exception
	{
		BattleScreen picker = open(0, BattleScreen.class);
		for (int i = 0; i < 6 && picker.selected != entry; i++)
		{
			// Steps toward the entry, then waits 400 ms so the camera blend has ended.
			press(picker.selected > entry ? LEFT : RIGHT);
		}
		Thread.sleep(400);
		return picker;
	}

	static IntroScreen freeLook() throws Exception
	{
		open(0, BattleScreen.class);
		press(FIRE);
		waitFor(ResultScreen.class);
		press(FIRE);
		return waitFor(IntroScreen.class);
	}

	// Holds a key until the screen has taken it (or for 300 ms where it stays held).
	static void press(int code) throws Exception
	{
		Screen screen = current();
		canvas.keyPressed(code);
		// Keeps the key down for up to 1 s while the same screen is current and any of its key
		// flags is set. The loop ends once the screen has consumed the key or been replaced.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end && current() == screen
			&& held(screen.keys);)
		{
			Thread.sleep(20);
		}
		canvas.keyReleased(code);
		// Gives the app 50 ms to react to the release before the next step.
		Thread.sleep(50);
	}

	static boolean held(boolean[] keys)
	{
		// An empty array gives false, so press then releases at once.
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i])
			{
				return true;
			}
		}
		return false;
	}

	static void hold(int code) throws Exception
	{
		// A fixed 1.5 s hold for keys that keep acting while held, long enough to reach a limit.
		canvas.keyPressed(code);
		Thread.sleep(1500);
		canvas.keyReleased(code);
		Thread.sleep(50);
	}

	static void assertClosed() throws Exception
	{
		// Waits up to 2 s for the emulator to drop this MIDlet as the current one.
		for (long end = System.currentTimeMillis() + 2000; MIDletBridge.getCurrentMIDlet() == NMIDlet.instance
			&& System.currentTimeMillis() < end;)
		{
			Thread.sleep(20);
		}
		assertNotSame(NMIDlet.instance, MIDletBridge.getCurrentMIDlet(), "still running");
		assertFalse(musicRunning());
	}

	static boolean musicRunning() throws Exception
	{
		// Passing the Class makes field() read the static player.
		Player player = (Player)field(MusicPlayer.class, "player");
		return MusicPlayer.playing && player.getState() == Player.STARTED;
	}

	static int storedSetting() throws Exception
	{
		// Opened without creating, so a missing store throws RecordStoreNotFoundException instead
		// of reading a default.
		RecordStore store = RecordStore.openRecordStore("KAMA_OFFICE", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return record[0];
	}

	static int[] screen()
	{
		// Copies the emulator's display image into row-major ARGB ints, with a scan length equal
		// to the image width.
		Image image = ((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return pixels;
	}

	// First and last x of a colour in a screen row, or -1.
	static int[] row(int y, int rgb)
	{
		int[] pixels = screen(), found = { -1, -1 };
		// The index y * GameState.width + x holds only while the display image is exactly
		// GameState.width wide.
		for (int x = 0; x < GameState.width; x++)
		{
			if ((pixels[y * GameState.width + x] & 0xffffff) == rgb)
			{
				if (found[0] < 0)
				{
					found[0] = x;
				}
				found[1] = x;
			}
		}
		return found;
	}

	static int column(int x, int rgb)
	{
		int[] pixels = screen();
		// Returns the topmost y where the colour appears in column x, or -1.
		for (int y = 0; y < GameState.height; y++)
		{
			if ((pixels[y * GameState.width + x] & 0xffffff) == rgb)
			{
				return y;
			}
		}
		return -1;
	}

	static int[] waitForRow(int y, int rgb) throws Exception
	{
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			// Polls for up to 2 s and returns a fresh read of the row once the colour shows.
			if (row(y, rgb)[0] >= 0)
			{
				return row(y, rgb);
			}
		}
		throw new AssertionError("no " + Integer.toHexString(rgb) + " in row " + y);
	}

	static void waitForPixel(int x, int y, int rgb) throws Exception
	{
		// Polls a single pixel for up to 4 s.
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			if ((screen()[y * GameState.width + x] & 0xffffff) == rgb)
			{
				return;
			}
		}
		fail("no " + Integer.toHexString(rgb) + " at " + x + ", " + y);
	}

	static Object field(Object owner, String name) throws Exception
	{
		// Starts at the object's class, or at the Class itself when one is passed for a static
		// field, and walks up through superclasses. The NoSuchFieldException is rethrown only
		// after a class with no superclass has been searched.
		for (Class<?> type = owner instanceof Class ? (Class<?>)owner : owner.getClass();; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				if (type.getSuperclass() == null)
				{
					throw e;
				}
			}
		}
	}
}
