package telsavex.DemoTennisPractice;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lets the player take the level's cost from other apps' scores: one field per data_list entry
 * from index 1, the Nth row of source_list holding the Nth field. Confirming stores the fields
 * as the entries' decrease and returns RESULT_OK.
 */
public class AppsScoreLstVwActivity extends Activity {

	private ArrayList<EditText> fields = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scoresource);
		((TextView) findViewById(R.id.cost_text)).setText(String.format(
				getString(R.string.scoresource_cost), getIntent().getIntExtra("decrease_points", 0)));

		final MainActivity main = (MainActivity) MainActivity.activity;
		main.RetrieveAllContents();
		LinearLayout rows = (LinearLayout) findViewById(R.id.source_list);
		for(int i=1; i<main.data_list.size(); i++){
			MainActivity.AppsContent content = main.data_list.get(i);
			LinearLayout row = new LinearLayout(this);
			TextView name = new TextView(this);
			name.setText(ScoreActivity.localName(content) + "  " + content.str_score + "  ");
			EditText edit = new EditText(this);
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// At most 9 digits, so the value always parses as an int.
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
			edit.setMinEms(5);
			if(!content.decrease.equals("0")) edit.setText(content.decrease);
			row.addView(name);
			row.addView(edit);
			rows.addView(row);
			fields.add(edit);
		}

		findViewById(R.id.source_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for(int i=0; i<fields.size(); i++){
					String str = fields.get(i).getText().toString();
					main.data_list.get(i+1).decrease = str.isEmpty() ? "0" : Integer.valueOf(str).toString();
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
