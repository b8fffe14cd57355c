/*
 * Declares string constants, grouped in two nested interfaces, that name saved view and mode state
 * and obtained-item and puzzle flags. Interface fields are implicitly public, static and final, so
 * the modifiers written here change nothing. Every value in both groups is distinct, so no two
 * keys collide.
 */
package jp.co.welsaza.missing;

public interface Const {
	
	public interface SaveTheState {  //視点変更の際に使用するフラグ,ゲームの進行状況を保存しておく用の値をいれているインターフェース
		public static final String VIEW1 = "view1";             //視点１でゲームを行っている場合
		public static final String VIEW2 = "view2";             //視点２でゲームを行っている場合
		public static final String VIEW3 = "view3";             //視点３でゲームを行っている場合
		public static final String VIEW4 = "view4";             //視点４でゲームを行っている場合
		public static final String VIEW5 = "view5";             //視点５でゲームを行っている場合
		public static final String VIEW6 = "view6";             //視点６でゲームを行っている場合
		/**
		 * Shares its description with VIEW6 but stores a separate value, view6_2, so it names a
		 * second state for that view.
		 */
		public static final String VIEW6_2 = "view6_2";             //視点６でゲームを行っている場合
		public static final String ITEM = "equipItem";             //ItemListから主人公の視点に戻ってこれたかどうか

		public static final String CLOCK_MODE = "clockMode";     //時計が起動中かどうか(起動している場合は今どこを調べているか)
		public static final String FAUCET_MODE = "faucetMode";     //水道が起動中かどうか(起動している場合は今どこを調べているか)
		public static final String VIEWMODE = "viewMode";     //今どの視点になっているか
		public static final String SAVEFLG = "saveFlg";      //セーブを行っている状態かどうか (どのセーブを行っているかで押すキーを変化させるために主人公視点から利用する)

		public static final String SHELFTOP_MODE = "shelfTopMode";     //棚の上が起動中かどうか(起動している場合は今どこを調べているか)
		public static final String SHELFBOTTOM_MODE = "shelfBottomMode";  //棚の下が起動中かどうか(起動している場合は今どこを調べているか)
		public static final String CARDKEY_MODE = "cardKeyMode";          //スロットが起動中かどうか(起動している場合は今どこを調べているか)

	}
	/**
	 * Keys ending in Flg here mark whether an item was obtained or a puzzle step finished;
	 * VIEW1FLG and VIEW6FLG instead record leaving that view.
	 */
	public interface GetItem {
	    public static final String CABLE_FLG = "cableFlg";      //視点２でかかわるアイテムを持っているか(取得しているか)
		
		public static final String BATTERY_FLG ="batteryFlg";  //視点３でかかわるアイテムを持っているか(取得しているか)
		public static final String	DARTS_FLG ="dartsFlg";  //視点３でかかわるアイテムを持っているか(取得しているか)
		public static final String	UNDERBED_FLG ="underBedFlg";  //視点３でかかわるアイテムを持っているか(取得しているか)

		public static final String CRACK_FLG ="crackFlg";  //後述される処理から張ってある紙が剥がれている状態かどうかの判断をするためのフラグ(張ってある状態を表しているボタンを押せなくするために必要)

		public static final String	VIEW1FLG ="view1Flg";      //視点１からほかの視点に飛んだかどうか
		public static final String VIEW2FLG = "view2Flg";      //視点２でかかわるアイテムを持っているか(取得しているか)
		public static final String VIEW3FLG = "view3Flg";      //視点３でかかわるアイテムを持っているか(取得しているか)
		public static final String VIEW5FLG = "view5Flg";      //視点５でかかわるアイテムを持っているか(取得しているか)
		public static final String VIEW6FLG ="view6Flg";      //視点６からほかの視点に飛んだかどうか

		/**
		 * The stored value is plirsFlg, spelled differently from the constant name, so data
		 * written under this key can only be read back with that exact string.
		 */
		public static final String PLIERS_FLG = "plirsFlg";      //ペンチを持っているかどうか
		public static final String CLOCKTOWER_FLG = "clockTowerFlg";      //時計の針の高さを合わせたかどうか
		public static final String SHELFTOP_FLG = "shelfTopFlg";      //視点３の棚の上のパズルが終了しているかどうか
		public static final String SHELFBOTTOM_FLG = "shelfBottomFlg";      //視点３の棚の下のパズルが終了しているかどうか

	}
}
