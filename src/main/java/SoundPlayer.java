/*
 * Plays one of four looping MIDI tracks through the Mobile Media API at volume 40, releasing any
 * earlier player first, and reports failure through GameGlobals.soundFailed. As the player's
 * listener, it notes when the audio device is lost and regained, and it sounds a short tone at the
 * first end of media.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{

	public Player player;
	public Player fallbackPlayer;
	private boolean deviceUnavailable = false;
	private boolean endOfMediaReached = false;

	private static final String[] songPaths = { "/data/sound/GoF_Menu.MID",
			"/data/sound/GoF_InGame.MID", "/data/sound/GoF_Battle1.MID",
			"/data/sound/GoF_Won.MID" };

	public final void play(int track)
	{
		// With music off, the requested track is not recorded either.
		if (!GameGlobals.musicEnabled)
			return;
		// Recorded before the attempt, so a failed start still leaves a track to retry.
		GameGlobals.currentTrack = track;
		releasePlayers();

		try
		{
			// 创建 Player 用于播放
			this.player = Manager
					.createPlayer(this.getClass().getResourceAsStream(songPaths[track]),
							"audio/midi");
			this.player.addPlayerListener(this);
			// -1 为无线循环 设置循环次数 如果不设置 默认是只播放一次
			this.player.setLoopCount(-1);
			// 开始 player Player在实例化之后开始处于 UNREALIZED 状态，随后它会转入 REALIZED, PREFETCHED,
			// 进而进入 STARTED 状态。
			this.player.start();
			VolumeControl volumeControl;
			(volumeControl = (VolumeControl) this.player.getControl("VolumeControl"))
					.setLevel(40);
			// Mute errors are caught separately so they do not mark the sound as failed.
			try
			{
				volumeControl.setMute(false);
			} catch (Exception e)
			{
			}
			GameGlobals.soundFailed = false;
		} catch (Exception e)
		{
			// On any failure the flag is set, and the partly built player is freed and dropped.
			GameGlobals.soundFailed = true;
			if (this.player != null)
			{
				this.player.deallocate();
				this.player.close();
			}
			this.player = null;
		}
	}

	public final void stopMusic()
	{
		try
		{
			// Every failure here, including a missing player, is ignored.
			VolumeControl volumeControl;
			try
			{
				(volumeControl = (VolumeControl) this.player
						.getControl("VolumeControl")).setMute(true);
			} catch (Exception e)
			{
			}
			this.player.stop();
		} catch (Exception e)
		{
		}
	}

	public final void resumeMusic()
	{
		try
		{
			if (GameGlobals.musicEnabled)
			{
				try
				{
					VolumeControl volumeControl;
					(volumeControl = (VolumeControl) this.player
							.getControl("VolumeControl")).setMute(false);
					// Plays the system error alert sound on the game's display after unmuting.
					AlertType.ERROR.playSound(GameGlobals.display);
					volumeControl.setLevel(40);
				} catch (Exception e)
				{
				}
				this.player.start();
			}
			// Cleared even when music is off and nothing was started.
			GameGlobals.soundFailed = false;
		} catch (Exception e)
		{
			GameGlobals.soundFailed = true;
			if (this.player != null)
			{
				this.player.deallocate();
				this.player.close();
			}
			this.player = null;
		}
	}

	public final void releasePlayers()
	{
		try
		{
			// A player that is not closed yet, started or stopped by stopMusic, is closed; an
			// exception at either check ends the method.
			if (this.player.getState() != Player.CLOSED)
			{
				this.player.stop();
				this.player.deallocate();
				this.player.close();
			}
			if (this.fallbackPlayer.getState() == Player.STARTED)
			{
				this.fallbackPlayer.stop();
				this.fallbackPlayer.deallocate();
				this.fallbackPlayer.close();
			}
		} catch (Exception e)
		{
		}
	}

	/*
	 * 当监听的 Player 事件产生时，这个回调函数就会被调用 这些应用程序必须提前注册一个 PlayerListener 到对应的 Player
	 * 这里是在 player 刚刚创建的时候在 play()这个函数里面增加的
	 */
	public final void playerUpdate(Player def_player, String event, Object data)
	{
		// 收到设备不可用事件且 Player 未关闭时，标记设备不可用
		if ((event.compareTo("deviceUnavailable") == 0) && (player != null)
				&& (player.getState() != Player.CLOSED))
			this.deviceUnavailable = true;
		// Regaining the device after losing it sets soundFailed, which GOFMIDlet.run uses to retry
		// the current track.
		if ((event.compareTo("deviceAvailable") == 0) && (this.deviceUnavailable))
		{
			this.deviceUnavailable = false;
			GameGlobals.soundFailed = true;
		}
		// 第一次播放结束时，播放一个音(69,1,100) 100为持续时间
		if ((!endOfMediaReached) && (event.compareTo("endOfMedia") == 0))
		{
			endOfMediaReached = true;
			try
			{
				Manager.playTone(69, 1, 100);
				// The sleep holds the listener callback for the tone's 100 ms.
				Thread.sleep(100L);
			} catch (Exception e)
			{
			}
		}
	}

}
