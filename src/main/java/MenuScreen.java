/*
 * Runs the game's front end as one shared screen object: a timed intro animation, a blinking
 * "press any key" prompt, a six-entry main menu, a four-slot load list, scrolling help and about
 * text, and a two-row settings page. Two fields drive everything: animStep picks the intro or
 * backdrop step and frameCounter times it, while phase picks which menu layer is drawn on top and
 * which keys apply. onEnter resets this state and loads images from two packed resource streams
 * before the first update or render. update advances the shared tick, the particles and the text
 * scroll. render draws the backdrop, then the phase layer, and at animStep 18 or 19 runs the
 * game's transition before handing control to the game or exiting.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单与开场动画界面。
 *
 * 这个类同时负责三类状态：
 * 1. 启动播放 logo / 标题动画；
 * 2. 展示主菜单与二级子菜单；
 * 3. 在进入游戏前显示转场过渡。
 */
public class MenuScreen implements Screen {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	static MenuScreen instance = null;

	/**
	 * Recreated by each onEnter; initRecords reads the save slots through it.
	 */
	TableStore recordStore;
	/** 主菜单选项文字贴图，按光标位置取帧。 */
	Image banner;
	/** 主菜单光标动画帧。 */
	Image[] frames;
	/** 子菜单标题条。 */
	public static Image titleBar;
	/** 当前主阶段：开场/提示/主菜单/读档/说明/关于/设置。 */
	byte phase;
	/**
	 * Steps 0 to 16 advance on their own; 17 is the looping menu backdrop, 18 runs the start or
	 * load transition, and 19 runs the exit transition. onEnter sets it back to 0.
	 */
	byte animStep = 1;
	/**
	 * The range depends on phase: 0 to 5 on the main menu, where it also picks the banner frame, 0
	 * to 3 in the load list, and 0 to 1 in settings.
	 */
	byte cursor = 0;
	/** 通用递增计数器，用于动画节流或闪烁。 */
	byte tick;
	/** 当前开场动画步骤的已运行帧数。 */
	int frameCounter;
	/** 当前逻辑里只被置为 false。 */
	boolean ready = false;
	/** 光标图标循环使用的帧号。 */
	int frameIndex = 0;
	/** 存档菜单中当前焦点项的读取计时器。 */
	byte highlightTimer;
	/** 主控制器对象，菜单运行时大量依赖它的共享状态。 */
	GameCanvasView game;
	/** 说明或关于文本按行换行后的缓存。 */
	public static Vector textLines;
	/** 说明或关于文本滚动的像素偏移量。 */
	int scrollY = 0;
	/** 按键滚动时的行索引。 */
	int scrollIndex = 0;
	/** 主菜单背景图。 */
	public static Image background;
	/** 角落装饰图。 */
	public static Image[] cornerImages;
	/** 启动动画使用的多组图片序列。 */
	public static Image[] introFrames;
	/** 标题徽章与主标题文字。 */
	public static Image[] titleLogos;
	/** 开场粒子效果使用的贴图。 */
	public static Image particleSheet;
	/** 子菜单底部左右导航图标。 */
	public static Image navIcon;

	/** 从 /qq.png 载入的贴图。 */
	Image overlayImage;

	/**
	 * Arrow drawn to the left of each settings value and drawn mirrored on the right.
	 */
	Image toggleIcon;
	/** 开场粒子池。 */
	Tile[] particles;
	/** 粒子效果使用的伪随机种子。 */
	int randomSeed = 0;

	byte pendingFlag = 0;

	public MenuScreen(GameCanvasView game) {
		this.game = game;
	}

	/**
	 * The game argument is only used when the first instance is created; later calls return the
	 * existing object unchanged.
	 */
	public static MenuScreen getInstance(GameCanvasView game) {
		if (instance == null) {
			instance = new MenuScreen(game);
		}
		return instance;
	}

	/**
	 * Clears only the image slots filled from the packed streams; frames must already exist, which
	 * onEnter guarantees. Clearing titleLogos[1] makes the next loadImages read /1.s again.
	 */
	public void onExit() {
		banner = null;
		frames[0] = (frames[1] = (frames[2] = (frames[3] = (frames[4] = (frames[5] = null)))));
		background = null;
		cornerImages[0] = (cornerImages[1] = null);
		introFrames[0] = (introFrames[1] = (introFrames[2] = (introFrames[3] = null)));
		titleLogos[0] = (titleLogos[1] = null);
		particleSheet = null;
		overlayImage = null;
	}

	/**
	 * Skipped entirely when BattleCanvas.checkKeyA() returns true, the same check that render and
	 * drawParticles make. Every particle slot gets its own Tile so updateParticles can read
	 * active, x, y and drift without null checks.
	 */
	void initAssets() {
		if (BattleCanvas.checkKeyA()) {
			return;
		}
		particles = new Tile[11 + 10];

		for (byte i = 0; i <= 20; i++) {
			particles[i] = new Tile();
		}

		overlayImage = GameMidlet.loadImage(overlayImage, "/qq.png");

		loadImages();
	}

	/**
	 * Each stream is read in sequence, so the order of the loadImage calls must match the order of
	 * the images packed in the file; swapping two calls loads the wrong pictures. The intro set
	 * from /1.s is read only while titleLogos[1] is null, which is on the first entry or after
	 * onExit. The menu set from /2.s is read on every entry.
	 */
	void loadImages() {
		if (titleLogos[1] == null) {
			InputStream stream = BattleCanvas.openResource(getClass(), "/1.s");

			background = GameMidlet.loadImage(background, 0, stream);
			introFrames[3] = GameMidlet.loadImage(introFrames[3], 0, stream);
			introFrames[2] = GameMidlet.loadImage(introFrames[2], 0, stream);
			introFrames[1] = GameMidlet.loadImage(introFrames[1], 0, stream);
			introFrames[0] = GameMidlet.loadImage(introFrames[0], 0, stream);
			titleLogos[0] = GameMidlet.loadImage(titleLogos[0], 0, stream);
			cornerImages[1] = GameMidlet.loadImage(cornerImages[1], 0, stream);
			cornerImages[0] = GameMidlet.loadImage(cornerImages[0], 0, stream);
			particleSheet = GameMidlet.loadImage(particleSheet, 0, stream);
			titleLogos[1] = GameMidlet.loadImage(titleLogos[1], 0, stream);
			// Close failures are ignored because the images have already been read.
			try {
				stream.close();
			} catch (IOException ioe) {
			}
		}
		InputStream stream = BattleCanvas.openResource(getClass(), "/2.s");

		// Cleared first, so loadImage is given null instead of the image from the previous entry.
		navIcon = null;
		navIcon = GameMidlet.loadImage(navIcon, 0, stream);

		toggleIcon = null;
		toggleIcon = GameMidlet.loadImage(toggleIcon, 0, stream);
		banner = GameMidlet.loadImage(banner, 0, stream);
		frames[5] = GameMidlet.loadImage(frames[5], 0, stream);
		frames[4] = GameMidlet.loadImage(frames[4], 0, stream);
		frames[3] = GameMidlet.loadImage(frames[3], 0, stream);
		frames[2] = GameMidlet.loadImage(frames[2], 0, stream);
		frames[1] = GameMidlet.loadImage(frames[1], 0, stream);
		frames[0] = GameMidlet.loadImage(frames[0], 0, stream);
		titleBar = null;
		titleBar = GameMidlet.loadImage(titleBar, 0, stream);
		try {
			stream.close();
		} catch (IOException ioe) {
		}
	}

	/**
	 * 进入菜单时重置动画、帧延迟和临时资源句柄。
	 */
	public void onEnter() {
		// pendingState -1 means a new game; only a load confirmation changes it.
		game.frameDelay = 30;
		game.pendingState = -1;
		recordStore = new TableStore();
		ready = false;

		// Must be allocated before initAssets, because loadImages writes into it.
		frames = new Image[6];

		game.chooseTransition();

		initAssets();

		// With all three at 0, the intro replays from its first black frame and keys are ignored
		// until the prompt appears.
		phase = (cursor = (animStep = 0));
		scrollY = (frameCounter = tick = 0);

		// Slots start as empty (-1) so the load list shows nothing stale until initRecords fills
		// them.
		for (byte i = 0; i <= 4; i++) {
			game.slotChapters[i] = -1;
			game.slotPhases[i] = -1;
		}
	}

	/**
	 * 每帧推进计数、粒子步进和滚动文字。
	 */
	public void update() {
		// tick runs 0, 1, ..., 25 and then wraps to 0, so it takes 26 values. render uses tick % 8
		// for blinking and tick % 4 for frame pacing.
		if (tick <= 24) {
			tick = (byte) (tick + 1);
		} else {
			tick = 0;
		}

		// Particles move only while the menu backdrop step is showing.
		if (animStep == 17) {
			updateParticles();
		}

		// scrollY moves only on the help and about pages. drawScrollingText sets it to -1 once the
		// last line has left the top, and it then restarts at 0, so the text enters from the
		// bottom again.
		if ((phase != 5) && (phase != 4)) {
			return;
		}
		if (scrollY != -1) {
			scrollY += 1;
		} else {
			scrollY = 0;
		}
	}

	/**
	 * 渲染开场粒子。
	 */
	void drawParticles(Graphics graphics) {
		// Draws only the first eleven particles, the same ones updateParticles moves.
		if (BattleCanvas.checkKeyA()) {
			return;
		}
		// frame picks one of two 7x8 frames.
		for (byte i = 0; i <= 10; i++) {
			GameMidlet.drawImageFrame(graphics, particleSheet,
					particles[i].x, particles[i].y,
					7, 8, particles[i].frame);
		}
	}

	/**
	 * 逐帧更新粒子位置。
	 */
	void updateParticles() {
		// An inactive particle respawns below the 320-pixel screen in one of three bands chosen by
		// its index: 0 to 2 at x 0 to 79 and y 320 to 425, 3 to 5 further right and lower, and 6
		// to 10 furthest. Each later update raises it 2 px and shifts it sideways by drift. Once y
		// falls below 8 it goes inactive and respawns on the next update.
		for (byte i = 0; i <= 10; i++) {
			if (!particles[i].active) {
				particles[i].active = true;
				if (i < 3) {
					particles[i].x = randomRange(0, 80);
					particles[i].y = randomRange(320, 426);
				} else if (i < 6) {
					particles[i].x = randomRange(80, 160);
					particles[i].y = randomRange(426, 532);
				} else {
					particles[i].x = randomRange(160, 240);
					particles[i].y = randomRange(532, 640);
				}

				particles[i].frame = randomRange(0, 2);
			} else {
				if (particles[i].y < 8) {
					particles[i].active = false;
				} else {
					particles[i].y -= 2;
				}
				particles[i].x += particles[i].drift;
				// drift is rolled again whenever y mod 30 is 0, 1 or 2, so the sideways sway
				// changes a few times during each climb.
				if (particles[i].y % 30 < 3) {
					particles[i].drift = randomRange(-3, 3);
				}
			}
		}
	}

	/**
	 * 菜单层自带一个轻量随机数生成器，用于粒子效果。
	 */
	int randomRange(int min, int max) {
		// The result lies in [min, max), and max must be greater than min, because equal values
		// divide by zero. For example, randomRange(-3, 3) takes the absolute value mod 6, giving 0
		// to 5, and then adds -3, giving -3 to 2.
		int result = new Random(randomSeed).nextInt();

		result = Math.abs(result);
		result %= max - min;
		// The returned value becomes the next seed, so the whole sequence is fixed by the starting
		// seed 0 and by the order of the calls.
		randomSeed = (result += min);
		return result;
	}

	/**
	 * 绘制上下黑边。
	 */
	void drawBorders(Graphics graphics, int rowHeight) {
		// Letterbox bars of the given height at the top and bottom of the 240x320 screen.
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, rowHeight);
		graphics.fillRect(0, 320 - rowHeight, 240, rowHeight);
	}

	/**
	 * 按 animStep 逐步播放开场动画。
	 */
	void drawIntro(Graphics graphics) {
		// Each step repaints the full frame and counts frameCounter up; a step ends when the
		// counter passes its limit. A limit of 5 lasts 6 frames and a limit of 10 lasts 11 frames.
		// Steps 17 and 18 never advance here: 17 waits for a menu choice, and 18 waits for
		// render's transition.
		switch (animStep) {
		case 0:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			frameCounter += 1;
			if (frameCounter > 10) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 1:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(introFrames[0], 10, 25, 0);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 2:
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 240, 320);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 3:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(introFrames[1], 10, 25, 0);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 4:
		case 10:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			frameCounter += 1;
			if (frameCounter > 10) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 5:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(introFrames[2], 10, 25, 0);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 6:
			graphics.setColor(13421772);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(introFrames[3], 83, 25, 0);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 7:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			GameMidlet.drawImageMirrored(graphics, introFrames[1], 83, 25);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 8:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			GameMidlet.drawImageMirrored(graphics, introFrames[2], 83, 25);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 9:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(cornerImages[0], 240
					- cornerImages[0].getWidth(), 320
					- cornerImages[0].getHeight(), 0);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 8) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 11:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(introFrames[0], 50, 25, 0);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 12:
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 240, 320);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 13:
			graphics.drawImage(background, 0, 0, 0);
			drawBorders(graphics, 25);
			frameCounter += 1;
			if (frameCounter > 10) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 14:
			graphics.drawImage(background, 0, 0, 0);
			// The bars shrink by 2 px per frame, from 20 px at frameCounter 0 down to 0 px at 10,
			// which reveals the full background.
			drawBorders(graphics, 2 * (10 - frameCounter));
			frameCounter += 1;
			if (frameCounter > 10) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 15:
			graphics.drawImage(background, 0, 0, 0);
			// The title slides left and the corner art slides up as frameCounter grows by 20, then
			// 10, then 5, then 1: 0, 20, ..., 100, 110, 120, 130, 135, ..., 150, 151, ..., 166.
			// The steps shrink to ease the motion out. For example, at 100 the logo is at x 108
			// and the corner art at y 220. From 160 on, both are drawn at their resting places.
			if (frameCounter > 159) {
				graphics.drawImage(cornerImages[1], 240
						- cornerImages[1].getWidth(), 161, 0);
				graphics.drawImage(titleLogos[0], (240 - titleLogos[0]
								.getWidth()) / 2, 26, 0);
			} else {
				graphics.drawImage(cornerImages[1], 240
						- cornerImages[1].getWidth(), 320 - frameCounter, 0);
				graphics.drawImage(titleLogos[0], 240 - frameCounter - 32, 26,
						0);
			}
			if (frameCounter < 90) {
				frameCounter += 20;
			} else if (frameCounter < 130) {
				frameCounter += 10;
			} else if (frameCounter < 150) {
				frameCounter += 5;
			} else {
				frameCounter += 1;
			}
			// After 166 the prompt phase starts while the white flash of step 16 plays.
			if (frameCounter > 165) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
				phase = 1;
			}
			break;
		case 16:
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 240, 320);
			frameCounter += 1;
			if (frameCounter > 5) {
				frameCounter = 0;
				animStep = (byte) (animStep + 1);
			}
			break;
		case 17:
			graphics.drawImage(background, 0, 0, 0);
			// The corner art and logos are hidden on the help and about pages so the scrolling
			// text stays readable.
			if ((phase != 4) && (phase != 5)) {
				graphics.drawImage(cornerImages[1], 240
						- cornerImages[1].getWidth(), 320
						- cornerImages[1].getHeight(), 0);
				graphics.drawImage(titleLogos[0], (240 - titleLogos[0]
						.getWidth()) / 2, 26, 0);
				graphics.drawImage(titleLogos[1], (240 - titleLogos[1]
						.getWidth()) / 2, 62, 0);
			}
			drawParticles(graphics);
			break;
		// Step 18 keeps the full title backdrop under the transition that render draws on top.
		case 18:
			graphics.drawImage(background, 0, 0, 0);
			graphics.drawImage(cornerImages[1], 240 - cornerImages[1].getWidth(), 320 - cornerImages[1].getHeight(), 0);
			graphics.drawImage(titleLogos[0], (240 - titleLogos[0].getWidth()) / 2, 26, 0);
			graphics.drawImage(titleLogos[1], (240 - titleLogos[1].getWidth()) / 2, 62, 0);
			drawParticles(graphics);
		}
	}

	/**
	 * The load and settings phases paint the whole screen themselves, so the intro backdrop is
	 * drawn only for the other phases.
	 */
	public void render(Graphics graphics) {
		if (BattleCanvas.checkKeyA()) {
			return;
		}

		if ((phase != 3) && (phase != 6)) {
			drawIntro(graphics);
		}

		switch (phase) {
		case 1:
			// The prompt is visible when tick % 8 is 4 to 7, which makes it blink.
			if (tick % 8 > 3) {
				graphics.setColor(16777215);
				String prompt = "按任意键继续";
				graphics.drawString(prompt, 240 - game.font.stringWidth(prompt) >> 1, 256, 0);
			}
			break;
		case 2:
			if (tick % 4 == 0) {
				// frameIndex steps every fourth tick and runs from 0 to 24; frameIndex % 6 picks
				// one of the six cursor frames.
				if (frameIndex < 24) {
					frameIndex += 1;
				} else {
					frameIndex = 0;
				}
			}
			// The banner holds one 64x17 strip per menu entry, selected by cursor.
			GameMidlet.drawImageFrame(graphics, banner, 88, 256, 64, 17, cursor);
			graphics.drawImage(frames[(frameIndex % 6)], 59, 252, 0);
			break;
		case 3:
			if (tick % 4 == 0) {
				if (frameIndex < 24) {
					frameIndex += 1;
				} else {
					frameIndex = 0;
				}
			}
			graphics.setColor(1004190);
			graphics.fillRect(0, 0, 240, 320);
			GameMidlet.drawTitledPanel(graphics, 0, 0, 239, 30, titleBar, true);
			graphics.setColor(16250772);
			String header = "读取记录";
			graphics.drawString(header, 240 - this.game.font.stringWidth(header) >> 1, 30 - GameCanvasView.fontHeight >> 1, 0);
			// Row tops are 30 + i*290/4 in integer math, giving 30, 102, 175 and 247, so the four
			// slot rows fit under the 30 px header.
			for (byte i = 0; i <= 3; i += 1) {
				if (i == cursor) {
					String detail;
					// After the focus moves, highlightTimer restarts at 0. The focused slot shows
					// the loading placeholder for five renders, while the timer goes 1 to 5, and
					// shows its details from the sixth render on.
					if (highlightTimer < 6) {
						highlightTimer = (byte) (highlightTimer + 1);
					}
					if (highlightTimer < 6) {
						GameMidlet.drawPanel(graphics, 30, i * 290 / 4 + 30 + 11, 180, 48,
								false);
						graphics.setColor(16777215);
						detail = "读取中...";
						graphics.drawString(detail,
								240 - this.game.font.stringWidth(detail) >> 1,
								i * 290 / 4 + 30 + (72 - GameCanvasView.fontHeight) / 2, 0);
					} else {
						GameMidlet.drawPanel(graphics, 0, i * 290 / 4 + 30, 239, 72, true);
						// cursor equals i inside this branch, so these indexes refer to the slot
						// being drawn.
						if (game.slotChapters[cursor] == -1) {
							graphics.setColor(16777215);
							detail = "空";
							graphics.drawString(detail,
									240 - this.game.font.stringWidth(detail) >> 1,
									i * 290 / 4 + 30 + (72 - GameCanvasView.fontHeight) / 2, 0);
						} else {
							graphics.setColor(16777215);
							// Two phases per turn. For example, 0 or 1 shows turn 1,
							// and 4 or 5 shows turn 3.
							detail = "第 " + (game.slotPhases[cursor] / 2 + 1)
									+ " 回合";
							graphics.drawString(detail,
									240 - this.game.font.stringWidth(detail) >> 1,
									(i * 290 / 4) + 30 + 36 + (36 - GameCanvasView.fontHeight) / 2, 0);
							detail = getChapterTitle(game.slotChapters[cursor]);
							graphics.drawString(detail,
									240 - this.game.font.stringWidth(detail) >> 1,
									(i * 290 / 4) + 31 + (36 - GameCanvasView.fontHeight) / 2, 0);
						}
						// The cursor frame sits 5 px left of where the last drawn string starts:
						// the chapter title, or the empty-slot text.
						graphics.drawImage(
								frames[(frameIndex % 6)],
								(240 - this.game.font.stringWidth(detail)) / 2
										- frames[(frameIndex % 6)].getWidth()
										- 5,
								i * 290 / 4 + 30
										+ (72 - frames[(frameIndex % 6)]
												.getHeight()) / 2, 0);
					}
				} else {
					GameMidlet.drawPanel(graphics, 60, (i * 290 / 4) + 30 + 23, 120, 25,
							false);
					graphics.setColor(16777215);
					String slot = "记录 " + (i + 1);
					graphics.drawString(slot,
							240 - this.game.font.stringWidth(slot) >> 1,
							(i * 290 / 4) + 30 + (72 - GameCanvasView.fontHeight) / 2, 0);
				}
			}
			// navIcon holds 10x8 frames; frame 1 is drawn in the bottom-left corner and frame 0 in
			// the bottom-right.
			GameMidlet.drawImageFrame(graphics, navIcon, 0, 320 - navIcon.getHeight(), 10,
					8, 1);
			GameMidlet.drawImageFrame(graphics, navIcon, 230,
					320 - navIcon.getHeight(), 10, 8, 0);
			break;
		case 4:
		case 5:
			graphics.setColor(16777215);
			drawScrollingText(graphics);
			GameMidlet.drawImageFrame(graphics, navIcon, 0, 320 - navIcon.getHeight(), 10,
					8, 1);
			break;
		case 6:
			graphics.setColor(1004190);
			graphics.fillRect(0, 0, 240, 320);
			GameMidlet.drawTitledPanel(graphics, 0, 0, 239, 30, titleBar, true);
			graphics.setColor(16250772);
			String settingsHeader = "游戏设置";
			graphics.drawString(settingsHeader, 240 - this.game.font.stringWidth(settingsHeader) >> 1, 30 - GameCanvasView.fontHeight >> 1, 0);
			// Options occupy odd rows of 58 px below the header, so cursor 0 highlights y 88 and
			// cursor 1 highlights y 204, matching the two labels.
			int rowHeight = 58;
			GameMidlet.drawPanel(graphics, 0, (cursor * 2 + 1) * rowHeight + 30, 239,
					rowHeight, true);
			graphics.setColor(16777215);
			String audioLabel = "背景声音";
			// Labels are centred in the left 120 px and values in the right 120 px, with arrows 3
			// px outside each value.
			graphics.drawString(audioLabel, (120 - this.game.font.stringWidth(audioLabel)) / 2, (rowHeight * 1) + 30 + (rowHeight - GameCanvasView.fontHeight) / 2, 0);
			audioLabel = (GameMidlet.musicOn) ? "开启" : "关闭";
			graphics.drawString(audioLabel, (120 - this.game.font.stringWidth(audioLabel)) / 2 + 120, (rowHeight * 1) + 30 + (rowHeight - GameCanvasView.fontHeight) / 2, 0);
			graphics.drawImage(toggleIcon, (120 - this.game.font.stringWidth(audioLabel)) / 2 + 120 - toggleIcon.getWidth() - 3, (rowHeight * 1) + 30 + (rowHeight - toggleIcon.getHeight()) / 2, 0);
			GameMidlet.drawImageMirrored(graphics, toggleIcon, (120 - this.game.font.stringWidth(audioLabel)) / 2 + 120 + game.font.stringWidth(audioLabel) + 3, rowHeight * 1 + 30 + (rowHeight - toggleIcon.getHeight()) / 2);

			audioLabel = "战斗画面";
			graphics.drawString(audioLabel, (120 - this.game.font.stringWidth(audioLabel)) / 2, (rowHeight * 3) + 30 + (rowHeight - GameCanvasView.fontHeight) / 2, 0);
			audioLabel = (BattleCanvas.battleMode == 1) ? "真实" : "地图";
			graphics.drawString(audioLabel, (120 - this.game.font.stringWidth(audioLabel)) / 2 + 120, (rowHeight * 3) + 30 + (rowHeight - GameCanvasView.fontHeight) / 2, 0);
			graphics.drawImage(toggleIcon, (120 - this.game.font.stringWidth(audioLabel)) / 2 + 120 - toggleIcon.getWidth() - 3, rowHeight * 3 + 30 + (rowHeight - toggleIcon.getHeight()) / 2, 0);
			GameMidlet.drawImageMirrored(graphics, toggleIcon, (120 - this.game.font.stringWidth(audioLabel)) / 2 + 120 + game.font.stringWidth(audioLabel) + 3, rowHeight * 3 + 30 + (rowHeight - toggleIcon.getHeight()) / 2);
			GameMidlet.drawImageFrame(graphics, navIcon, 0, 320 - navIcon.getHeight(), 10,
					8, 1);
			GameMidlet.drawImageFrame(graphics, navIcon, 230,
					320 - navIcon.getHeight(), 10, 8, 0);
		}
		// pendingState is -1 for a new game, set in onEnter, or the chosen slot for a load, set on
		// confirm.
		if ((animStep == 18) && game.drawTransition(graphics, false)) {
			// Reached from step 18, whether started by the main menu's first entry or by
			// confirming a loaded slot.
			setGameState(5);
			game.chooseTransition();
			game.text = game.subtitle;
			game.setHomeScreen();
			GameCanvasView.pendingAction = 11;
		}
		// Any exception thrown by exitApp is ignored.
		if ((animStep == 19) && game.drawTransition(graphics, false))
			try {
				game.exitApp();
			} catch (Exception e) {
			}
	}
	
	/**
	 * Stages 0 to 7 map to chapter names; any other value returns the empty string, which draws as
	 * nothing.
	 */
	public static String getChapterTitle(byte stage) {
		String title = "";
		switch (stage) {
		case 0:
			title = "初章 命运的开始";
			break;
		case 1:
			title = "第一章 神的仆人";
			break;
		case 2:
			title = "第二章 不详的预感";
			break;
		case 3:
			title = "第三章 幻影暗杀团";
			break;
		case 4:
			title = "第四章 乌利斯的阴影";
			break;
		case 5:
			title = "第五章 勇者之剑";
			break;
		case 6:
			title = "第六章 黑暗的力量";
			break;
		case 7:
			title = "终章 血的封印";
			break;
		}

		return title;
	}

	/**
	 * The clip keeps the text inside a 10 px margin. The colour is saved and restored so the
	 * caller's colour survives. For example, with a line height of 19, scrollY 100 and scrollIndex
	 * 2, the first line starts at y 320 - 100 - 38 = 182.
	 */
	void drawScrollingText(Graphics graphics) {
		int color = graphics.getColor();
		graphics.setColor(255, 255, 255);
		graphics.setClip(10, 10, 220, 300);
		int lineHeight = GameCanvasView.fontHeight + 3;
		int total = textLines.size();
		// Text enters from the bottom edge and climbs 1 px per update. Lines above y 0 are
		// skipped, and drawing stops once a line passes y 320. Up and down shift it by scrollIndex lines.
		int drawY = 320 - scrollY - scrollIndex * lineHeight;
		for (int i = 0; i < total; i++) {
			if (drawY < 0) {
				drawY += lineHeight;
				// Only when the last line is also above the top does the pass set scrollY to -1,
				// which signals update to restart the scroll.
				if (i == total - 1) {
					scrollY = -1;
				}
			} else {
				graphics.drawString((String) textLines.elementAt(i), 15, drawY, 0);
				drawY += lineHeight;

				if (drawY > 320)
					break;
			}
		}
		// The full-screen clip is restored so drawing later in the frame is not cut off.
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(color);
	}

	/**
	 * 菜单统一按键入口，说明与关于界面按下上下以外的任意键就返回主菜单。
	 */
	public void onKeyPressed(int keyCode) {
		// Input is ignored while the start, load or exit transition runs.
		if (animStep >= 18) {
			return;
		}
		// Key 0 restarts the intro from its black frame in any phase. During the intro itself,
		// phase 0 has no case, so all other keys are ignored.
		if (keyCode == Canvas.KEY_NUM0) {
			frameCounter = (animStep = tick = cursor = phase = 0);
			return;
		}
		switch (phase) {
		case 1:
			switch (keyCode) {
			default:
				phase = 2;
			}
			break;
		case 2:
			switch (keyCode) {
			// Forward keys move the cursor and wrap from 5 back to 0; backward keys wrap from 0 to
			// 5.
			case -4:
			case -1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM6:
				cursor = (byte) (cursor + 1);
				if (cursor > 5) {
					cursor = 0;
				}
				break;
			case -3:
			case -2:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM8:
				cursor = (byte) (cursor - 1);
				if (cursor < 0) {
					cursor = 5;
				}
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				switch (cursor) {
				case 0:
					// From the backdrop step 17 this becomes 18, the start transition;
					// pendingState is still -1 from onEnter, so a new game begins.
					animStep = (byte) (animStep + 1);
					game.chooseTransition();
					break;
				case 1:
					phase = 3;
					cursor = 0;
					// Entering the load list reads the saved slots first, so the list shows real
					// contents.
					initRecords();
					break;
				case 2:
					phase = 6;
					cursor = 0;
					break;
				case 3:
					// Resetting the scroll makes the text start again from the bottom edge. The
					// wrapped lines are 210 px wide to fit inside the 220 px clip.
					scrollIndex = (scrollY = 0);
					game.text = "游戏控制:&上键 2键:方向上&下键 8键:方向下&左键 4键:方向左&右键 6键:方向右&中键 5键:确定&左软键:确定&右软键:取消&&游戏说明:&本产品是一款剧情丰富的战略游戏，玩家控制主角和他的朋友们，为了粉碎敌人的阴谋而奋战。每个职业都有独特的属性，相生相克，另有各种属性不同的武器共您去选择。";
					phase = 4;
					textLines = GameMidlet.wrapText(game.text,
							210, game.font);
					break;
				case 4:
					scrollIndex = 0;
					scrollY = 0;
					game.text = "示例游戏中国地区独家发行&示例游戏是示例网旗下知名手机游戏品牌&示例网(Nasdaq: EXMP)是中国手机娱乐先锋门户和中国领先的2.5G 无线增值服务提供商&www.publisher.example&客服电话：&000-00000000&service@publisher.example";

					phase = 5;

					textLines = GameMidlet.wrapText(game.text,
							210, game.font);
					break;
				case 5:
					// Step 19 makes render run the exit transition and then call exitApp.
					animStep = 19;
				}
				break;
			}
			break;
		case 3:
			switch (keyCode) {
			case -2:
			case Canvas.KEY_NUM8:
				// A new focus restarts the loading placeholder countdown, and the cursor wraps
				// over the four slots.
				highlightTimer = 0;
				cursor = (byte) (cursor + 1);
				if (cursor > 3) {
					cursor = 0;
				}
				break;
			case -1:
			case Canvas.KEY_NUM2:
				highlightTimer = 0;
				cursor = (byte) (cursor - 1);
				if (cursor < 0) {
					cursor = 3;
				}
				break;
			// Back returns to the main menu with the load entry highlighted.
			case -7:
				cursor = 1;
				phase = 2;
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// Empty slots ignore the confirm key; a filled slot records its index and starts
				// the transition.
				if (game.slotChapters[cursor] != -1) {
					game.pendingState = cursor;
					animStep = 18;
				}
			}
			break;
		case 4:
		case 5:
			switch (keyCode) {
			case -2:
			case Canvas.KEY_NUM8:
				// Each press shifts the text by one line; the offset wraps through the number of
				// wrapped lines.
				if (textLines != null) {
					scrollIndex += 1;
					if (scrollIndex >= textLines.size()) {
						scrollIndex = 0;
					}
				}
				break;
			case -1:
			case Canvas.KEY_NUM2:
				if (textLines != null) {
					scrollIndex -= 1;
					if (scrollIndex < 0) {
						scrollIndex = textLines.size() - 1;
					}
				}
				break;
			default:
				// Any other key returns to the main menu. The cursor keeps its value, so the help
				// or about entry stays highlighted.
				phase = 2;
			}
			break;
		case 6:
			switch (keyCode) {
			case -2:
			case Canvas.KEY_NUM8:
				if (cursor == 1)
					cursor = 0;
				else
					cursor = 1;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				if (cursor == 0)
					cursor = 1;
				else
					cursor = 0;
				break;
			case -6:
			case -5:
			case -4:
			case -3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
				// Row 0 flips the music flag; row 1 switches battleMode between 0 and 1, and any
				// nonzero value becomes 0.
				if (cursor == 0)
					GameMidlet.musicOn = !GameMidlet.musicOn;
				else if (BattleCanvas.battleMode == 0)
					BattleCanvas.battleMode = 1;
				else
					BattleCanvas.battleMode = 0;
				break;
			case -7:
				phase = 2;
				// Back returns to the main menu with the settings entry highlighted.
				cursor = 2;
			}
		}
	}

	/**
	 * Fills slots 0 through 4 of the game's slotChapters and slotPhases arrays; the load list
	 * draws slots 0 to 3.
	 */
	private void initRecords() {
		for (byte i = 0; i <= 4; i++)
			recordStore.loadTable(i, game.slotChapters, game.slotPhases);
	}

	public void onKeyReleased(int keyCode) {
	}

	// 切换场景指令
	void setGameState(int i) {
		// The target value is stored in the game's counter before showOverlayScreen is called.
		game.counter = i;
		game.showOverlayScreen();
	}

	public void pause() {
	}

	public void resume() {
	}
}
