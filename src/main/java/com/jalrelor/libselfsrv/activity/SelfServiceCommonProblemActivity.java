/*
 * Shows the help questions. Layout and view ids are looked up by name through MResource, and the
 * raw questions XML is parsed with SAX into question and answer lists. The questions then fill a
 * list view, and tapping back finishes the screen.
 */
package com.jalrelor.libselfsrv.activity;

import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrelor.libselfsrv.R;
import com.jalrelor.libselfsrv.adapter.CommonProblemAdapter;
import com.jalrelor.libselfsrv.utils.CommonUtils;

/**
 * 常见问题: the questions of the library's help file, numbered.
 */
public class SelfServiceCommonProblemActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView(), as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "selfservicesdk_activity_commonproblem"));
		((TextView) findViewById(MResource.getIdByName(this, "id", "name"))).setText("常见问题");
		findViewById(MResource.getIdByName(this, "id", "back")).setOnClickListener(this);
		ArrayList<String> questions = new ArrayList<String>();
		ArrayList<String> answers = new ArrayList<String>();
		// A parse error is only printed, and the list then shows whatever questions were collected
		// before it, possibly none.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(new SelfServiceHelperPage.RiverHandler(questions, answers));
			reader.parse(new InputSource(getResources().openRawResource(R.raw.questions)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView list = (ListView) findViewById(MResource.getIdByName(this, "id", "list_view"));
		CommonUtils.makeTransparent(list);
		list.setAdapter(new CommonProblemAdapter(this, questions));
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click here finishes the screen.
		finish();
	}
}
