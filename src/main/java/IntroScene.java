/*
 * Runs the game's opening sequence as a Screen, driven by the `state` field: first logo (0),
 * second logo (1), then straight to the background-music prompt (3), the scrolling story (4) and a
 * black end frame (5). update advances the logo timer and the scroll offset each tick. render
 * draws the current state and advances `state` once game.drawTransition reports the transition
 * done. onKeyPressed skips ahead and records the music choice. onEnter must run before render,
 * because it wraps the story text and loads every image that render draws.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Intro scene: two logo splashes, background music prompt, then the scrolling story. */
public class IntroScene implements Screen {
    GameCanvasView game;
    /**
     * Created lazily by getInstance and then reused, so field values carry over between entries
     * unless onEnter resets them.
     */
    static IntroScene instance = null;

    Image kongImage;      // second splash logo
    Image introImage;     // header image above the story
    Image mmImage;        // first splash logo

    /**
     * timer counts update ticks during the logo states and is set to -1 by the end frame; `state`
     * selects the render branch.
     */
    byte timer = 0, state = 0;
    int slideIndex = 0, logoStep = 0, fadeStep = 0, sceneTime = 0;
    boolean soundChecked = false, musicPending;
    int dialogIndex = 0, cursor = 0, pageIndex = 0;
    int bgmOn = 0, tickCount = 0;
    byte fontSize = 0;
    Vector lines;
    /**
     * Pixels the story has scrolled up; paintStory sets it to -1 once the last line has passed the
     * top, which stops update from incrementing it.
     */
    int scrollOffset = 0;
    boolean scrollDone = false;

    public static IntroScene getInstance(GameCanvasView game) {
        if (instance == null) instance = new IntroScene(game);
        return instance;
    }

    public IntroScene(GameCanvasView game) {
        this.game = game;
    }

    /**
     * Drops only this scene's own images; the MenuScreen images loaded in loadResources stay
     * referenced.
     */
    public void onExit() {
        kongImage = null;
        introImage = null;
        mmImage = null;
    }

    public void onEnter() {
        lines = null;
        // Wraps to 210 pixels with the small proportional font; each '&' in the text forces a line
        // break, splitting the paragraphs.
        lines = wrapText("    很久以前，大陆上的人类与魔神之间发生了一场争夺霸权的“魔神战争”，最终人类获得了胜利，他们代替消亡了的魔族统治着整个大陆。&" +
                "    自从那场人与魔神之间的战争结束之后。那六位引导着人类取得胜利的英雄被人们尊称为“六英雄”，而他们为了使整个大陆能长久地和平繁荣下去，在大陆上划分出了形形色色的地区与国家。&" +
                "    由英雄哈尔特建立的武勇之国“瓦里斯王国”。&" +
                "    圣女艾莉米之圣名广播的西方艺术之国“艾特鲁利亚”。&" +
                "    聚集在圣骑士巴利冈故乡依利亚的骑士们所建立的“火焰骑士团”。&" +
                "    狂战士奥贝巴恩的埋骨之地，野蛮人聚居的未开发地“西方群岛”。&" +
                "    大贤者阿多斯所建立的知识之国“那巴斯坦”。&" +
                "    还有就是，勇者萨兰的后人们所建立的“利米娅同盟”。&" +
                "    大陆历780年……&" +
                "    长期以来维持着的大陆的和平似乎还一如既往的保持着……&" +
                "    利米娅同盟里的一员，萨雷侯爵领，是一个长期与战乱无缘的地方，但现在却笼罩上了一层让人不安的阴云。有着明君之称，被领内民众崇拜的萨雷侯爵法雷尔，与自己配下的骑士一起谜一般的失踪了。" +
                "&    一个月过去了侯爵的下落依然不明，而与此同时“侯爵已死”之类的流言已流传了开来。但是，侯爵的儿子却一直坚信着父亲安然无恙，并决定出外旅行寻找下落不明的父亲。费雷的公子法恩，日后的利米娅第一骑士，他的旅行现在开始了……", 210, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        scrollOffset = 0;
        game.frameDelay = 30;
        game.chooseTransition();
        kongImage = GameMidlet.loadImage(kongImage, "/kong.png");
        mmImage = GameMidlet.loadImage(mmImage, "/mm.png");
        slideIndex = 0;
        logoStep = 0;
        fadeStep = 0;
        sceneTime = 0;
        soundChecked = false;
        dialogIndex = 0;
        cursor = 0;

        loadResources();
    }

    void loadResources() {
        introImage = GameMidlet.loadImage(introImage, "/intro.png");

        MenuScreen.cornerImages = new Image[3];
        MenuScreen.introFrames = new Image[5];
        MenuScreen.titleLogos = new Image[3];

        // Every following load reads from this one open stream, so the order of the calls decides
        // which image lands in which MenuScreen slot.
        InputStream inputStream = BattleCanvas.openResource(getClass(), "/1.s");

        // sub-images from 1.s
        MenuScreen.background = GameMidlet.loadImage(MenuScreen.background, 0, inputStream);
        MenuScreen.introFrames[3] = GameMidlet.loadImage(MenuScreen.introFrames[3], 0, inputStream);
        MenuScreen.introFrames[2] = GameMidlet.loadImage(MenuScreen.introFrames[2], 0, inputStream);
        MenuScreen.introFrames[1] = GameMidlet.loadImage(MenuScreen.introFrames[1], 0, inputStream);
        MenuScreen.introFrames[0] = GameMidlet.loadImage(MenuScreen.introFrames[0], 0, inputStream);
        MenuScreen.titleLogos[0] = GameMidlet.loadImage(MenuScreen.titleLogos[0], 0, inputStream);
        MenuScreen.cornerImages[1] = GameMidlet.loadImage(MenuScreen.cornerImages[1], 0, inputStream);
        MenuScreen.cornerImages[0] = GameMidlet.loadImage(MenuScreen.cornerImages[0], 0, inputStream);
        MenuScreen.particleSheet = GameMidlet.loadImage(MenuScreen.particleSheet, 0, inputStream);
        MenuScreen.titleLogos[1] = GameMidlet.loadImage(MenuScreen.titleLogos[1], 0, inputStream);

        // A failure while closing is ignored; the images are already loaded by then.
        try {
            inputStream.close();
        } catch (IOException e) {
        }
    }

    public void update() {
        // Only the end frame (state 5) sets timer to -1, so this request repeats on every tick
        // after the story finishes.
        if (timer == -1) {
            GameCanvasView.pendingAction = 1;
        }

        if (state == 0 || state == 1) {
            // Stops at 31, which keeps the byte from overflowing while render waits for the
            // transition.
            if (timer <= 30) timer++;
        } else if (state == 4) {
            // Scrolls one pixel per tick; when paintStory has flagged the end, the outro
            // transition is chosen exactly once.
            if (scrollOffset != -1) {
                scrollOffset++;
            } else if (!scrollDone) {
                scrollDone = true;
                game.chooseTransition();
            }
        }
    }

    public void render(Graphics g) {
        switch (state) {
            case 0: // first logo
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(mmImage, (240 - mmImage.getWidth()) / 2, (320 - mmImage.getHeight()) / 2, 0);
                // Holds the logo for at least 30 ticks, then keeps drawing the transition until it
                // reports completion before moving to the second logo.
                if (timer >= 30 && game.drawTransition(g, false)) {
                    timer = 0;
                    state = 1;
                    game.chooseTransition();
                    musicPending = false;
                }
                break;

            case 1: // second logo
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(kongImage, (240 - kongImage.getWidth()) / 2, (320 - kongImage.getHeight()) / 2, 0);
                // State 2 is skipped here; the music prompt shares its drawing with state 2 but
                // only reacts to keys in state 3.
                if (timer >= 30 && game.drawTransition(g, false)) {
                    timer = 0;
                    state = 3;
                    game.chooseTransition();
                    musicPending = false;
                }
                break;

            case 2:
            case 3: { // music choice dialog
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xFFFFFF);
                String msg = "是否开启背景音乐？";
                int w = GameCanvasView.font.stringWidth(msg);
                // The prompt is centred horizontally at y 160; "no" sits in the bottom-left corner
                // and "yes" in the bottom-right, matching the soft keys handled in onKeyPressed.
                g.drawString(msg, (240 - w) >> 1, 160, 0);
                g.drawString("否", 3, 320 - GameCanvasView.fontHeight - 3, 0);
                g.drawString("是", 240 - GameCanvasView.charWidth - 3, 320 - GameCanvasView.fontHeight - 3, 0);
                break;
            }

            case 4: // scrolling story
                paintStory(g);
                // scrollDone is set either by reaching the end of the text or by a key press; both
                // paths call chooseTransition first.
                if (scrollDone && game.drawTransition(g, false)) {
                    state = 5;
                }
                break;

            case 5:
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                timer = -1;
                break;
        }
    }

    void paintStory(Graphics g) {
        // The caller's colour is saved and restored at the end, and the clip is reset to the full
        // 240x320 screen.
        int color = g.getColor();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(introImage, (240 - introImage.getWidth()) / 2, 0, 0);
        g.setColor(255, 255, 255);
        g.setClip(15, introImage.getHeight() + 5, 315, 320 - introImage.getHeight() - 10);

        int count = lines.size();
        // Line i starts at 320 - scrollOffset + i*(fontHeight+3). For example, with a font height
        // of 12 and an offset of 100, lines sit at 220, 235, 250 and so on. Lines above y 70 are
        // not drawn but still advance y.
        int y = 320 - scrollOffset;
        for (int i = 0; i < count; i++) {
            if (y < 70) {
                y += GameCanvasView.fontHeight + 3;
                // The end of the story is detected only when the last line has scrolled above y
                // 70.
                if (i == count - 1) scrollOffset = -1;
                continue;
            }
            g.drawString((String) lines.elementAt(i), 15, y, 0);
            y += GameCanvasView.fontHeight + 3;
            // Lines below the screen are not reached, so each frame draws only the visible window.
            if (y > 320) break;
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
    }

    public void onKeyPressed(int keyCode) {
        // Any key during the story ends it early through the same path as reaching the end of the
        // text.
        if (state == 4 && !scrollDone) {
            scrollDone = true;
            game.chooseTransition();
        }

        if (state == 3) {
            switch (keyCode) {
                // The left soft key, fire and 5 all answer "no"; only the right soft key turns
                // music on. Either choice moves on to the story.
                case -6: // left soft key
                case -5: // fire
                case Canvas.KEY_NUM5:
                    GameMidlet.musicOn = false;
                    state++;
                    break;
                case -7: // right soft key
                    GameMidlet.musicOn = true;
                    state++;
                    break;
            }
        }

        // A key press during the first logo cuts its minimum display time short, so the transition
        // begins on the next render.
        if (state == 0 && timer < 30) {
            timer = 30;
        }
    }

    public void onKeyReleased(int keyCode) {
    }

    /** Word-wrap text to maxWidth. '&' = forced newline. */
    Vector wrapText(String text, int maxWidth, Font font) {
        if (text == "") return null;
        Vector result = new Vector();
        String tempStr = "";
        int textLen = text.length();
        String forcedBreak = "";

        // Characters are measured one at a time. When the next one still fits, it is appended, or,
        // if it is '&', the current line is emitted without it. The final character also emits the
        // line.
        for (int i = 0; i < textLen; i++) {
            int w1 = font.stringWidth(tempStr);
            int w2 = font.stringWidth(text.substring(i, i + 1));
            if (w1 + w2 <= maxWidth) {
                if (text.substring(i, i + 1).equals("&")) {
                    result.addElement(tempStr);
                    tempStr = "";
                } else {
                    tempStr = tempStr + text.substring(i, i + 1);
                    if (i == textLen - 1) result.addElement(tempStr);
                }
            } else {
                // On overflow, a trailing "/:" or "/" is removed from the line and the index is
                // stepped back, so those characters start the next line. The i-- below then
                // re-reads the character that did not fit.
                if (tempStr.substring(tempStr.length() - 2, tempStr.length()).equals("/:")) {
                    tempStr = tempStr.substring(0, tempStr.length() - 2);
                    i -= 2;
                } else if (tempStr.substring(tempStr.length() - 1, tempStr.length()).equals("/")) {
                    tempStr = tempStr.substring(0, tempStr.length() - 1);
                    i--;
                }
                result.addElement(tempStr);
                i--;
                tempStr = "";
            }
        }
        return result;
    }

    public void pause() {
    }

    public void resume() {
    }
}
