package telsavex.DemoTennisPractice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The score board: every app but the demo_used row, highest score first. Its button opens the
 * level picker and closes the board.
 */
public class ScoreActivity extends Activity {

	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scoreboard);
		width = getIntent().getIntExtra("screen width", 0);

		MainActivity main = (MainActivity) MainActivity.activity;
		main.RetrieveAllContents();
		// A sorted copy, so data_list keeps its order.
		ArrayList<MainActivity.AppsContent> list = new ArrayList<MainActivity.AppsContent>();
		for(int i=1; i<main.data_list.size(); i++){
			list.add(main.data_list.get(i));
		}
		Collections.sort(list, new Comparator<MainActivity.AppsContent>() {
			public int compare(MainActivity.AppsContent a, MainActivity.AppsContent b) {
				return Long.valueOf(b.str_score).compareTo(Long.valueOf(a.str_score));
			}
		});

		LinearLayout rows = (LinearLayout) findViewById(R.id.score_list);
		for(MainActivity.AppsContent content : list){
			TextView row = new TextView(this);
			row.setTextSize(20);
			row.setText(localName(content) + "  " + content.str_score);
			rows.addView(row);
		}

		findViewById(R.id.single_play).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ScoreActivity.this, SinglePlayActivity.class);
				intent.putExtra("screen width", width);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The app's name in the form of the default locale: zh_TW, zh_CN or the plain name.
	 */
	static String localName(MainActivity.AppsContent content){
		String lang = Locale.getDefault().toString();
		if(lang.equals("zh_TW")) return content.tw_appname;
		if(lang.equals("zh_CN")) return content.cn_appname;
		return content.str_appname;
	}
}
