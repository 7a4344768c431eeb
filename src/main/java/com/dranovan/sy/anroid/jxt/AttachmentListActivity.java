/*
 * Lists the attachment names that GlobalVariables.knowledgeAttach holds as one comma-separated
 * string, grouped by lower-cased extension, and opens a picked one in another app. onCreate fills
 * the kind grid, with 全部 always first, and wires both views. A tap on a kind calls showFiles,
 * which rebuilds the shared files list from the same string, orders it with FileLastModifSort and
 * refreshes fileAdapter. A tap on a file calls open, which builds a SharedFileProvider content
 * link and asks the system for a viewer.
 */
package com.dranovan.sy.anroid.jxt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dranovan.android.base.carouselcontrols.FileLastModifSort;
import com.dranovan.android.base.carouselcontrols.KnowledgeAttachCourseAdapter;
import com.dranovan.android.base.carouselcontrols.KnowledgeAttachGradeAdapter;
import com.dranovan.android.base.file.FileHelper;
import com.dranovan.android.base.util.CompleteQuit;
import com.jalrelor.libselfsrv.tools.SharedFileProvider;

/**
 * 知识点大全: the attachments that login collected (GlobalVariables.knowledgeAttach), by kind;
 * tapping one opens it.
 */
public class AttachmentListActivity extends Activity {

	/**
	 * Both a grid label and a filter value: showFiles treats it as matching every name, whatever
	 * its extension.
	 */
	private static final String ALL = "全部";
	/**
	 * Backing list of the kind grid; each entry is a one-key map under "itemText", the first is
	 * always ALL.
	 */
	private final ArrayList<HashMap<String, Object>> kinds = new ArrayList<HashMap<String, Object>>();
	/**
	 * Backing list of fileAdapter, same one-key shape; showFiles clears and refills it in place,
	 * so the adapter must keep this very list.
	 */
	private final ArrayList<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
	private KnowledgeAttachGradeAdapter fileAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_attach_searchlist);
		CompleteQuit.getInstance().addActivity(this);
		findViewById(R.id.imageTopBackView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// ALL goes in before the loop, so its index is 0 and the grid opens on it.
		kinds.add(item(ALL));
		for (String name : GlobalVariables.knowledgeAttach.split(",")) {
			String kind = extension(name);
			// HashMap equality compares entries, so a fresh item(kind) finds an earlier one with
			// the same text. For "a.PDF,b.doc,c.pdf,notes" the grid gets 全部, pdf, doc; "notes" has
			// no dot and "x." has an empty extension, so neither adds a kind.
			if (name.length() > 0 && kind.length() > 0 && !kinds.contains(item(kind))) {
				kinds.add(item(kind));
			}
		}
		final KnowledgeAttachCourseAdapter kindAdapter = new KnowledgeAttachCourseAdapter(this, kinds);
		GridView kindGrid = (GridView) findViewById(R.id.GridView);
		kindGrid.setAdapter(kindAdapter);
		kindGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				kindAdapter.setSelectIndex(position);
				kindAdapter.notifyDataSetChanged();
				showFiles(kindAdapter.getITEMTEXT());
			}
		});
		fileAdapter = new KnowledgeAttachGradeAdapter(this, files);
		ListView fileList = (ListView) findViewById(R.id.attach_search_list);
		fileList.setAdapter(fileAdapter);
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fileAdapter.setSelectIndex(position);
				fileAdapter.notifyDataSetChanged();
				open(fileAdapter.getITEMTEXT());
			}
		});
		// Must run after fileAdapter is assigned, since showFiles calls its notifyDataSetChanged.
		showFiles(ALL);
	}

	private static HashMap<String, Object> item(String text) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("itemText", text);
		return item;
	}

	/** the name's extension after its last '.', lower case; "" when it has none */
	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		// For "report.tar.GZ" this gives "gz"; for "x." it gives "", the same as no dot.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/** the files of the kind, oldest first */
	private void showFiles(String kind) {
		List<File> found = new ArrayList<File>();
		for (String name : GlobalVariables.knowledgeAttach.split(",")) {
			// Empty names from ",," or a leading comma are skipped. The attachment string is read
			// again on each call, not cached.
			if (name.length() > 0 && (ALL.equals(kind) || kind.equals(extension(name)))) {
				found.add(new File(FileHelper.getAttachmentFilesDir(), name));
			}
		}
		Collections.sort(found, new FileLastModifSort());
		files.clear();
		for (File file : found) {
			files.add(item(file.getName()));
		}
		fileAdapter.notifyDataSetChanged();
	}

	private void open(String name) {
		File file = new File(FileHelper.getAttachmentFilesDir(), name);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(name));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(SharedFileProvider.uriFor(this, file), type == null ? "*/*" : type);
		// The content link is readable only by an app given this grant; without it the viewer
		// cannot open the file through SharedFileProvider.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			android.widget.Toast.makeText(this, "没有可以打开此文件的应用", android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity in onCreate.
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
