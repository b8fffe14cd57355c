/*
 * Computes a display scale against a 320 by 480 design size. It takes the smaller of the width and
 * height ratios, so content fits both axes, and writes it into the resources' display metrics.
 */
package jp.co.welsaza.missing;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Scaling {
	
	//設計標準サイズ
	public final static int DEFAULT_WIDTH  = 320;
	public final static int DEFAULT_HEIGHT = 480;
	
	//現在のスケール
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static float scale  = 1;
    
	//呼び出し用スタティックメソッド
	public static void setScale(float width, float height, Resources res){
		
		 //入力値から画面サイズを取得する
		 //幅を予め設定しておいた標準解像度の幅で割って倍率を計算する
		 scaleX = width  / DEFAULT_WIDTH;
		 scaleY = height / DEFAULT_HEIGHT;
		 
		 //拡大率の小さい方を取得し、基準とする
		 if (scaleX != scaleY){
			 if (scaleX > scaleY){
				 scale = scaleY;
			 }else{
				 scale = scaleX;
			 }
		 }else{
			 scale = scaleX;
		 }
		 
		 //表示密度をスケールに合わせて書き換える
		 DisplayMetrics dm = res.getDisplayMetrics();
		 // Example: 720x1280 gives ratios of 2.25 and 2.67, so scale is 2.25 and densityDpi is
		 // 360.
		 dm.densityDpi     = (int)(scale * 160);
		 dm.density        = scale;
		 dm.xdpi           = scale * 160;
		 dm.scaledDensity  = scale;
	}
}
