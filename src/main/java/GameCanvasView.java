/*
 * Runs a full-screen game loop on its own thread and hands drawing, per-frame updates and key
 * events to whichever Screen is current. Other code asks for a screen change by writing a code
 * into the static pendingAction. After each paint the loop applies that request, calling onExit on
 * the outgoing screen, then onEnter on the incoming one, and records a numeric state. The public
 * setters swap the screen directly without those calls. drawTransition draws one frame of a black
 * wipe effect per call, chosen by transitionType and advanced through transitionStep, and
 * chooseTransition resets both.
 */
import com.hellomoto.fullscreen.FullCn;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvasView extends FullCn implements Runnable {
    /**
     * Frame length in milliseconds that run() aims for.
     */
    public int frameDelay = 10;
    GameMidlet midlet;
    public long frameStartTime = 0;
    public byte speed = 1;
    private boolean running = true;
    Screen screen;
    public static Font font;
    public static int charWidth;
    public static int fontHeight;
    /**
     * Set to 1 with MenuScreen, 2, 3 and 5 with PlayScreen, and 11 with BattleCanvas. Codes 4, 6,
     * 7, 8 and 10 are set without replacing the screen.
     */
    public byte state;
    public Thread gameThread;
    /**
     * -1 means no request is pending. Because the field is static, any class can post a request
     * without a reference to this canvas.
     */
    public static byte pendingAction = -1;
    public String text = "";
    public static MusicPlayer manager;
    public byte pendingState = -1;
    public String label = "";
    public String subtitle = "";
    public int counter = 0;
    /**
     * Selects the effect in drawTransition (0 to 10). It stays 0 until chooseTransition sets it.
     */
    int transitionType;
    /**
     * Progress of the running effect. Each drawing call to drawTransition advances it, and
     * chooseTransition sets it back to 0.
     */
    int transitionStep;
    public byte[] slotChapters;
    public byte[] slotPhases;
    /**
     * Static, so each new GameCanvasView replaces the buffer that every class sees.
     */
    public static byte[] dataBufferC;

    public GameCanvasView(GameMidlet midlet) {
        this.midlet = midlet;
        manager = MusicPlayer.getInstance(this);
        setFullScreenMode(true);
        // initScreen runs before the loop thread starts, so the first frame finds IntroScene
        // current unless checkKeyA() made initScreen return early.
        initScreen();
        BattleCanvas.battleMode = 1;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        gameThread = new Thread(this);
        gameThread.start();
        slotChapters = new byte[5];
        slotPhases = new byte[5];
        dataBufferC = new byte[8];
        // Measures one CJK glyph to give a per-character width for the shared small font.
        charWidth = font.stringWidth("有");
        fontHeight = font.getHeight();
    }

    /**
     * Reached through repaint and serviceRepaints in run(). When checkKeyB() is true nothing is
     * drawn at all; otherwise the shared font is applied before the current screen renders.
     */
    protected void paint(Graphics g) {
        if (BattleCanvas.checkKeyB()) return;
        g.setFont(font);
        screen.render(g);
    }

    public void run() {
        // Read once, so changing frameDelay after the thread has started does not change the pace
        // of the running loop.
        int delay = frameDelay;
        while (running) {
            long startTime = BattleCanvas.currentTime();
            repaint();
            // serviceRepaints blocks until paint has finished, so rendering and the update in
            // processPendingAction never overlap within one frame.
            serviceRepaints();
            processPendingAction();
            long duration = BattleCanvas.currentTime() - startTime;
            // Sleeps only for the rest of the frame. With delay 10 and a frame measured at 4 it
            // sleeps 6; a frame measured at 10 or more does not sleep, so slow frames simply run
            // late.
            if (duration < delay) {
                try {
                    Thread.sleep(delay - duration);
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
    }

    // 处理各种状态切换
    private void processPendingAction() {
        // Requests are applied on the game thread between paint and update, so a newly entered
        // screen gets update() in the same frame, before its first render.
        if (pendingAction != -1) {
            switch (pendingAction) {
                case 1:  switchToHome(); break;
                case 3:  switchToPlayScreenThree(); break;
                case 4:  setStateFour(); break;
                case 5:  switchToPlayScreen(); break;
                case 6:  enterStateSix(); break;
                case 7:  switchToStateSeven(); break;
                case 8:  switchToStateEight(); break;
                case 10: switchToStateTen(); break;
                case 11: switchToBattleCanvas(); break;
                default: break;
            }
            // Cleared after every code, including codes with no case such as 2 or 9, which are
            // dropped without effect.
            pendingAction = -1;
        }
        // Runs every frame, whether or not a switch happened.
        screen.update();
    }

    // 按键按下事件
    protected void KEYPRESSED(int keyCode) {
        // Key events go straight to the current screen and do not pass through pendingAction.
        screen.onKeyPressed(keyCode);
    }

    // 按键释放事件
    protected void KEYRELEASED(int keyCode) {
        screen.onKeyReleased(keyCode);
    }

    // 切换到游戏画面
    private void switchToBattleCanvas() {
        // The outgoing screen gets onExit and the incoming screen gets onEnter, in that order.
        // Every switch method keeps this order.
        if (screen != null) {
            screen.onExit();
        }
        state = 11;
        screen = BattleCanvas.getInstance(this);
        screen.onEnter();
    }

    // 设置当前Screen为游戏画面
    public void setBattleCanvas() {
        // Unlike switchToBattleCanvas, this replaces the screen without calling onExit or onEnter on
        // either screen.
        state = 11;
        screen = BattleCanvas.getInstance(this);
    }

    // 设置当前Screen为主页Screen
    public void setHomeScreen() {
        state = 1;
        // Also skips onExit and onEnter.
        screen = MenuScreen.getInstance(this);
    }

    // 初始化屏幕
    private void initScreen() {
        if (BattleCanvas.checkKeyA()) return;
        // When checkKeyA() is true the method returns first and screen stays unassigned.
        screen = IntroScene.getInstance(this);
        screen.onEnter();
    }

    // 离开当前 Screen，切换到主页 Screen
    private void switchToHome() {
        if (screen != null) {
            screen.onExit();
        }
        state = 1;
        screen = MenuScreen.getInstance(this);
        screen.onEnter();
    }

    // 切换到 Screen 3
    private void switchToPlayScreenThree() {
        if (screen != null) {
            screen.onExit();
        }
        // States 3 and 5 both take PlayScreen.getInstance; only the state code tells them apart.
        state = 3;
        screen = PlayScreen.getInstance(this);
        screen.onEnter();
    }

    // 状态 7 处理
    private void switchToStateSeven() {
        // The current screen gets onExit but stays the active screen; only the state changes.
        if (screen != null) {
            screen.onExit();
        }
        state = 7;
    }

    // 状态 10 处理
    private void switchToStateTen() {
        if (screen != null) {
            screen.onExit();
        }
        // As with state 7, onExit runs but screen is not replaced, so render and update keep going
        // to the exited screen.
        state = 10;
    }

    // 状态 8 处理
    private void switchToStateEight() {
        if (screen != null) {
            screen.onExit();
        }
        state = 8;
    }

    // 临时切换到 Screen 并立即绘制一帧
    public void showOverlayScreen() {
        // Paints the new screen at once, on the calling thread, before onExit is called on it.
        state = 2;
        // The previous screen gets no onExit here, unlike in the switch methods.
        screen = PlayScreen.getInstance(this);
        screen.onEnter();
        repaint();
        serviceRepaints();
        // screen stays set to PlayScreen after this onExit, so later frames still render and
        // update it.
        screen.onExit();
    }

    // 设置状态为 4
    public void setStateFour() {
        // Only the state changes; no screen lifecycle call is made.
        state = 4;
    }

    // 进入状态 6
    public void enterStateSix() {
        if (BattleCanvas.checkKeyA()) return;
        state = 6;
    }

    public void switchToPlayScreen() {
        if (screen != null) {
            screen.onExit();
        }
        state = 5;
        screen = PlayScreen.getInstance(this);
        screen.onEnter();
    }

    // 停止运行
    public void stopRunning() {
        // The loop sees this at its next while check, so the frame in progress, including its
        // sleep, finishes first.
        running = false;
    }

    // 退出游戏
    public void exitApp() {
        stopRunning();
        try {
            // destroyApp(true) runs before notifyDestroyed; if destroyApp throws, the catch skips
            // notifyDestroyed.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        } catch (Exception e) {
            // ignore
        }
    }

    public void chooseTransition() {
        // Math.abs returns 0 or more for every int except Integer.MIN_VALUE, which stays negative
        // but is even. So % 2 is 0 or 1 in all cases, and the result is always 1 (vertical strips)
        // or 2 (horizontal strips). The other effects are reached only by assigning transitionType
        // directly.
        transitionType = Math.abs(new Random().nextInt()) % 2 + 1;
        transitionStep = 0;
    }

    // 绘制转场效果，返回 true 表示转场结束
    public final boolean drawTransition(Graphics g, boolean reverse) {
        // Each call paints one black frame over whatever the caller drew, then advances
        // transitionStep. Once the step passes the effect's limit, the call returns true without
        // advancing. In forward mode it first fills the whole 240x320 area.
        switch (transitionType) {
            case 0:
                // Frames are drawn at steps 0, 16, …, 208 (14 frames), and the call at 224
                // finishes.
                if (transitionStep > 208) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                int step;
                if (reverse) {
                    // Reverse runs the step backwards, so the wedges start at full size and
                    // shrink.
                    step = 208 - transitionStep;
                } else {
                    step = transitionStep;
                    // Only the last forward frame (step 208) passes 200, so only that frame fills
                    // the whole area before drawing the wedges.
                    if (step > 200) {
                        g.fillRect(0, 0, 240, 320);
                    }
                }
                // Five 36-degree wedges start at angles -108, -36, 180, 36 and 108. Each sits in a
                // square 2*step wide whose corner moves away from (88,104) by its own fraction of
                // step. At step 100 the first square is 200 wide at (-12,-96).
                g.fillArc(88 - step, 104 - (step << 1), step << 1, step << 1, -108, 36);
                g.fillArc(88 - step * 195 / 100, 104 - step * 130 / 100, step << 1, step << 1, -36, 36);
                g.fillArc(88 - step * 5 / 100, 104 - step * 130 / 100, step << 1, step << 1, 180, 36);
                g.fillArc(88 - step * 159 / 100, 104 - step * 19 / 100, step << 1, step << 1, 36, 36);
                g.fillArc(88 - step * 41 / 100, 104 - step * 19 / 100, step << 1, step << 1, 108, 36);
                transitionStep += 16;
                return false;

            case 1:
                // Frames are drawn at steps 0, 2, …, 26. The call at 28 finishes, and the forward
                // fill covers strips not yet full (the last strip is then only 12 wide).
                if (transitionStep > 27) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                int stripHeight;
                int stepS1;
                if (reverse) {
                    for (stripHeight = 224; stripHeight >= 0; stripHeight -= 16) {
                        // Strip i (x = 16*i) loses max(0, step - i) of its 16 pixels. At step 10
                        // the strip at x=32 is 8 wide. Once the loss passes 16 the width is
                        // negative, and MIDP fillRect draws nothing.
                        g.fillRect(stripHeight, 0, 16 - ((stepS1 = transitionStep - (stripHeight >> 4)) > 0 ? stepS1 : 0), 320);
                    }
                } else {
                    for (stripHeight = 0; stripHeight < 240; stripHeight += 16) {
                        // Strip i grows to step - i pixels, so strips start one step apart from
                        // left to right. At step 10 the strip at x=32 is 8 wide, and the early
                        // strips grow past 16 into their neighbours.
                        g.fillRect(stripHeight, 0, ((stepS1 = transitionStep - (stripHeight >> 4)) > 0 ? stepS1 : 0), 320);
                    }
                }
                transitionStep += 2;
                return false;

            case 2:
                // There are 20 rows of 16 pixels (y 0 to 304). Frames are drawn at steps 0, 2, …,
                // 28, when the bottom row is 9 tall, and the call at 30 finishes.
                if (transitionStep > 29) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    for (stripHeight = 0; stripHeight < 320; stripHeight += 16) {
                        // Uses the same staggering as the vertical strips, applied row by row from
                        // the top.
                        g.fillRect(0, stripHeight, 240, 16 - ((stepS1 = transitionStep - (stripHeight >> 4)) > 0 ? stepS1 : 0));
                    }
                } else {
                    for (stripHeight = 0; stripHeight < 320; stripHeight += 16) {
                        g.fillRect(0, stripHeight, 240, (stepS1 = transitionStep - (stripHeight >> 4)) > 0 ? stepS1 : 0);
                    }
                }
                transitionStep += 2;
                return false;

            case 3:
                // Frames are drawn at steps 0, 13, …, 156. At 156 the forward bars leave an
                // 8-pixel gap, which the finishing fill at step 169 closes.
                if (transitionStep > 160) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    // Reverse bars start 160 pixels tall each and shrink toward the top and bottom
                    // edges.
                    g.fillRect(0, 0, 240, 160 - transitionStep);
                    g.fillRect(0, 160 + transitionStep, 240, 160 - transitionStep);
                } else {
                    g.fillRect(0, 0, 240, transitionStep);
                    g.fillRect(0, 320 - transitionStep, 240, transitionStep);
                }
                transitionStep += 13;
                return false;

            case 4:
                // Frames are drawn at steps 0, 11, …, 88, and the call at 99 finishes.
                if (transitionStep > 88) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (!reverse) {
                    // Forward draws two columns 88-step wide, one on each side of a gap that
                    // starts at x=88 and is 2*step wide. At step 88 both widths are 0. Reverse
                    // instead grows columns step wide from x=0 and from x=240.
                    g.fillRect(0, 0, 88 - transitionStep, 320);
                    g.fillRect(88 + transitionStep, 0, 88 - transitionStep, 320);
                } else {
                    g.fillRect(0, 0, transitionStep, 320);
                    g.fillRect(240 - transitionStep, 0, transitionStep, 320);
                }
                transitionStep += 11;
                return false;

            case 5:
                if (transitionStep > 136) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    // 136 - transitionStep << 1 parses as (136 - step) << 1, so width and height
                    // stay equal and the shrinking circle keeps its centre at (88,160). At step 34
                    // it is 204 wide at (-14,58).
                    g.fillArc(-48 + transitionStep, 24 + transitionStep, 136 - transitionStep << 1, 272 - (transitionStep << 1), 0, 360);
                } else {
                    // Forward grows a circle about the same centre with diameter 2*step, from step
                    // 0 to 136 in steps of 17.
                    g.fillArc(88 - transitionStep, 160 - transitionStep, transitionStep << 1, transitionStep << 1, 0, 360);
                }
                transitionStep += 17;
                return false;

            case 6:
                if (transitionStep > 360) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    // A fixed circle 272 wide is centred at (88,160). Only the sweep angle
                    // changes, by 20 degrees per call, over 19 frames from 0 to 360.
                    g.fillArc(-48, 24, 272, 272, 0, 360 - transitionStep);
                } else {
                    g.fillArc(-48, 24, 272, 272, 0, transitionStep);
                }
                transitionStep += 20;
                return false;

            case 7:
                if (transitionStep > 208) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    // Two 180-degree halves of a 312-wide disc have opposite start angles. Reverse
                    // moves them apart from x=-68, and forward moves them inward from x=-258 and
                    // x=120. Frames are drawn at steps 0, 20, …, 200, and the call at 220
                    // finishes.
                    g.fillArc(-68 - transitionStep, 4, 312, 312, 45, 180);
                    g.fillArc(-68 + transitionStep, 4, 312, 312, 225, 180);
                } else {
                    g.fillArc(-258 + transitionStep, 4, 312, 312, 45, 180);
                    g.fillArc(120 - transitionStep, 4, 312, 312, 225, 180);
                }
                transitionStep += 20;
                return false;

            case 8:
                if (transitionStep > 8) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    for (stripHeight = 0; stripHeight < 208; stripHeight += 16) {
                        for (stepS1 = 0; stepS1 < 176; stepS1 += 16) {
                            // (8 - step) << 1 by precedence, so each square shrinks about its cell
                            // centre (x+8, y+8): 16 wide at step 0, 2 at step 7 and 0 at step 8.
                            g.fillRect(stepS1 + transitionStep, stripHeight + transitionStep, 8 - transitionStep << 1, 8 - transitionStep << 1);
                        }
                    }
                } else {
                    // The grid has 13 rows by 11 columns spaced 16 apart, so it spans x 0 to 175
                    // and y 0 to 207. In forward mode the finishing fill at step 9 covers the rest
                    // of 240x320.
                    for (stripHeight = 0; stripHeight < 208; stripHeight += 16) {
                        for (stepS1 = 0; stepS1 < 176; stepS1 += 16) {
                            g.fillRect(stepS1 + 8 - transitionStep, stripHeight + 8 - transitionStep, transitionStep << 1, transitionStep << 1);
                        }
                    }
                }
                transitionStep++;
                return false;

            case 9:
                if (transitionStep > 208) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    // Like effect 7, but each side draws two half-discs offset by 90 degrees,
                    // which together cover 270 degrees of the disc per side.
                    g.fillArc(-68 - transitionStep, 4, 312, 312, 45, 180);
                    g.fillArc(-68 - transitionStep, 4, 312, 312, 135, 180);
                    g.fillArc(-68 + transitionStep, 4, 312, 312, 225, 180);
                    g.fillArc(-68 + transitionStep, 4, 312, 312, 315, 180);
                } else {
                    g.fillArc(-258 + transitionStep, 4, 312, 312, 45, 180);
                    g.fillArc(-258 + transitionStep, 4, 312, 312, 135, 180);
                    g.fillArc(120 - transitionStep, 4, 312, 312, 225, 180);
                    g.fillArc(120 - transitionStep, 4, 312, 312, 315, 180);
                }
                transitionStep += 20;
                return false;

            case 10:
                if (transitionStep > 104) {
                    if (!reverse) {
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                    }
                    return true;
                }
                g.setColor(0);
                if (reverse) {
                    // Two triangles share a base on y=104 with half-width (104 - step)*173/200.
                    // Their apexes sit at y=step and y=208-step, so they shrink to a point at
                    // (88,104).
                    g.fillTriangle(88, transitionStep, 88 - (104 - transitionStep) * 173 / 200, 104, 88 + (104 - transitionStep) * 173 / 200, 104);
                    g.fillTriangle(88, 208 - transitionStep, 88 - (104 - transitionStep) * 173 / 200, 104, 88 + (104 - transitionStep) * 173 / 200, 104);
                } else {
                    // The half-width is step*173/200, so step 40 gives 6920/200 = 34. The apexes
                    // sit at 104 minus and plus step. Frames are drawn at steps 0, 8, …, 104, and
                    // the call at 112 finishes.
                    g.fillTriangle(88, 104 - transitionStep, 88 - transitionStep * 173 / 200, 104, 88 + transitionStep * 173 / 200, 104);
                    g.fillTriangle(88, 104 + transitionStep, 88 - transitionStep * 173 / 200, 104, 88 + transitionStep * 173 / 200, 104);
                }
                transitionStep += 8;
                return false;

            default:
                // Types outside 0 to 10 draw nothing and never return true.
                return false;
        }
    }

    /**
     * The platform calls showNotify and hideNotify when visibility changes, outside the game loop
     * thread.
     */
    protected void showNotify() {
        if (BattleCanvas.checkKeyA()) return;
        screen.pause();
    }

    protected void hideNotify() {
        screen.resume();
    }
}
