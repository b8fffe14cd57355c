/*
 * Plays one looping background track as a started service: onCreate picks the track once from the
 * static situation field, onStart rewinds and loops it, and onDestroy releases the player and
 * clears playFlg. Screens set situation and playFlg around startService and stopService, so
 * situation must be set before the service is created.
 */
package jp.co.welsaza.missing;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class BgmPlayer extends Service {

    //--------------------------------
    // メンバ変数
    //--------------------------------
    //再生フラグ
	public static boolean playFlg = false;
	/**
	 * Changing this while the service runs switches nothing until the service is stopped and
	 * created again.
	 */
	public static int situation = 0;   //0 ホーム 1 真っ暗部屋で鳴る音楽 2 出口手前で鳴る音楽

	private static MediaPlayer bgmPlayer;

    //--------------------------------
    // メソッド
    //--------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
      super.onCreate();

      try {
        switch(situation){
          case 0: bgmPlayer = MediaPlayer.create(this, R.raw.missing_ring); break;      //現在の状況がホームなら、missing_ringを読み取る
          case 1: bgmPlayer = MediaPlayer.create(this, R.raw.nightmare); break;        //現在の状況がダークなら、nightmareを読み取る
          case 2: bgmPlayer = MediaPlayer.create(this, R.raw.sunrize); break;        //現在の状況が出口なら、sunrizeを読み取る
        }
      } catch (Exception e) {
        System.exit(0);
      }
    }

    @Override
    public void onStart(Intent intent, int startId) {

      try {
        bgmPlayer.seekTo(0);
        bgmPlayer.start();
        bgmPlayer.setLooping(true); //ループ再生をtrueに
      } catch (Exception e) {
        System.exit(0);
      }

    }

    @Override
    public void onDestroy() {

      bgmPlayer.stop();
      bgmPlayer.release();
      bgmPlayer = null;

      playFlg = false;
    }
}
