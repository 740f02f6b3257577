/*
 * Contract for one game screen: hooks for entering and leaving, per-frame update and render, pause
 * and resume, and key press and release events.
 */
import javax.microedition.lcdui.Graphics;

public interface Screen {
	public void onEnter();      // 进入屏幕时调用
	public void onExit();       // 离开屏幕时调用
	
	public void update();       // 游戏逻辑更新
	
	public void render(Graphics g);  // 渲染屏幕
	public void pause();
	public void resume();

	public void onKeyPressed(int keyCode);   // 按键按下时调用
	public void onKeyReleased(int keyCode);  // 按键释放时调用
}
