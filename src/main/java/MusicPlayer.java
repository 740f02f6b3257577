/*
 * Plays looping MIDI tracks through the MIDP media API, with one Player field per track number: 1
 * reads /sound/player.mid, 2 reads /sound/enemy.mid and 3 reads /sound/battle.mid. Callers reach
 * the shared object through getInstance, start a track with playMusic and end it with stopMusic
 * using the same number. stopMusic closes that Player and clears its field. Numbers other than 1
 * to 3 do nothing in either method.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MusicPlayer {
	
	static MusicPlayer instance = null;
	GameCanvasView game;
	Player playerMenu = null, playerBattle = null, playerEnemy = null,playerBoss=null;
	/**
	 * Builds the object on the first call; the game passed on later calls is ignored, so every
	 * caller shares the view from the first call.
	 */
	public static MusicPlayer getInstance(GameCanvasView game) {
		if (instance == null) {
			instance = new MusicPlayer(game);
		}
		return instance;
	}
	public MusicPlayer(GameCanvasView game) {
		this.game = game;
	}
	public void playMusic(byte song) {
		switch (song) {
		case 1:
			// The field is cleared before the test, so each call builds a new Player from the
			// resource instead of resuming an old one.
			playerMenu = null; // 重置菜单播放器
			if (playerMenu == null) {
				InputStream midiInput = BattleCanvas.openResource(game.midlet.getClass(), "/sound/player.mid");
				try {
					 playerMenu = Manager.createPlayer(midiInput, "audio/midi"); // 创建播放器
					if (playerMenu != null) {
						playerMenu.setLoopCount(-1); // -1 表示无限循环
						// realize and then prefetch take the Player through its setup states
						// before start, so start has less work left to do.
						playerMenu.realize();
						playerMenu.prefetch();
					}
					playerMenu.start(); // 开始播放
				} catch (Exception e) {
				} finally {
					try {
						midiInput.close();
					} catch (Exception e) {
					}
				}
			} else {
				try {
					playerMenu.start(); // 继续播放
				} catch (MediaException e) {
				}
			}
			break;
		case 2:
			playerEnemy = null; // 重置敌人播放器
			if (playerEnemy == null) {
				InputStream midiInput = BattleCanvas.openResource(game.midlet.getClass(), "/sound/enemy.mid");
				try {
					playerEnemy = Manager.createPlayer(midiInput, "audio/midi"); // 创建播放器
					if (playerEnemy != null) {
						playerEnemy.setLoopCount(-1); // -1 表示无限循环
						playerEnemy.realize();
						playerEnemy.prefetch();
					}
					playerEnemy.start(); // 开始播放
				} catch (Exception e) {
				} finally {
					try {
						midiInput.close();
					} catch (Exception e) {
					}
				}
			} else {
				try {
					playerEnemy.start(); // 继续播放
				} catch (MediaException e) {
				}
			}
			break;
		case 3:
			playerBattle = null; // 重置战斗播放器
			if (playerBattle == null) {
				InputStream midiInput = BattleCanvas.openResource(game.midlet.getClass(), "/sound/battle.mid");
				try {
					playerBattle = Manager.createPlayer(midiInput, "audio/midi"); // 创建播放器
					if (playerBattle != null) {
						playerBattle.setLoopCount(-1); // -1 表示无限循环
						playerBattle.realize();
						playerBattle.prefetch();
					}
					playerBattle.start(); // 开始播放
				} catch (Exception e) {
				} finally {
					try {
						midiInput.close();
					} catch (Exception e) {
					}
				}
			} else {
				try {
					playerBattle.start(); // 继续播放
				} catch (MediaException e) {
				}
			}
			break;
		}
	}
	public void stopMusic(byte track) {
		switch (track) {
			case 1: {
				if (playerMenu != null) {
					playerMenu.close(); // 停止并关闭
				}
				// Clearing the field makes a repeated stopMusic call pass over the null check and
				// do nothing.
				playerMenu = null;
				break;
			}
			case 2: {
				if(playerEnemy!=null)
					playerEnemy.close();
				playerEnemy=null;
				break;
			}
			case 3: {
				if(playerBattle!=null)
					playerBattle.close();
				playerBattle=null;
				break;
			}
		}
	}



}
