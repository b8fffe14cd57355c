package jp.co.welsaza.missing;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class PreferencesUtil {
	
	//グローバル変数として定義する
	public static final String PREFERENCES_FILE_NAME = "jp.co.welsaza.missing_preferences";

	/**
	 * Static: each constructor replaces both, so every instance shares the editor made last.
	 */
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor pEditor;
	
	//コンストラクタ
	//セーブデータ名を決定する
	public PreferencesUtil(Context context) {
		preferences =context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		pEditor = preferences.edit();
	}

	//値のセットを行う
	public void setValue(String key , Object object){
		// Only Integer, String and Boolean are stored; other types and null are ignored. Nothing
		// persists until commit.
		if(object instanceof Integer){
			pEditor.putInt(key, (Integer) object);
		}
		if(object instanceof String){
			pEditor.putString(key, (String) object);
		}
		if(object instanceof Boolean){
			pEditor.putBoolean(key, (Boolean) object);
		}
	}

	//コミットを行う
	public void commit(){
		pEditor.commit();
	}
	
	//セーブデータファイルの削除を行う
    public void deletePrefarenceFile(Context context){
   	 
    	 // The cached values are cleared and committed first, so neither a later read nor a later
    	 // commit brings them back. Hand-built path to the XML file behind PREFERENCES_FILE_NAME. A
    	 // missing file is skipped and the delete result is ignored.
    	 pEditor.clear().commit();
    	 String path = "/data/data/" + context.getPackageName() + "/shared_prefs/" + PREFERENCES_FILE_NAME + ".xml";
    	 
    	 File file = new File(path);
    	 if ( file.exists() ) file.delete();
    	 
    }
}
