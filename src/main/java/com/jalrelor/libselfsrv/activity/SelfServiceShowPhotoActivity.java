/*
 * Lists every image in the external MediaStore in a grid and lets the user pick one image, or
 * several up to a limit, identified by media id. onCreate reads the button label, mode,
 * preselected ids and limit, builds the views, then queries MediaStore into "id"/"p" maps held by
 * the adapter. Grid clicks update mSelects and the cell's check overlay. The ok button looks up
 * the selected ids' file paths in the adapter data and finishes with result 10001, carrying both
 * the paths and the ids.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class SelfServiceShowPhotoActivity extends Activity implements View.OnClickListener {
	public static final String BOOLEN_MULTI_SELECT = "b";
	public static final String FROM_PAGE = "f";
	public static final String TEXT_RIGHT_BTN = "r";
	/**
	 * DATA_REQ_IMG_IDS and LIST_STRING_RESULT_ID share the key "d", so preselected ids go in and
	 * chosen ids come out under the same extra.
	 */
	public static final String DATA_REQ_IMG_IDS = "d";
    public static final String LIST_STRING_RESULT_PATH = "z";
    public static final String LIST_STRING_RESULT_ID = "d";
	public static final String INT_MAX_NUM = "m";
	private static final int INTENT_REQ_DETAIL = 1000;
	/**
	 * Static, so the limit read by the latest launch stays on the class; it defaults to 40 when
	 * the extra is absent.
	 */
	private static int MAX_SELECT_NUM = 40;
	private ContentResolver mResolver;
	private GridView mContentView;
    private GridAdapter mAdapter;
    /**
     * Selected media ids as decimal strings; null if the caller passed none and nothing has been
     * clicked yet.
     */
    private ArrayList<String> mSelects;
	private Button mLeftBtn;
	private Button mRightBtn;
	private String mRightBtnText;
	private boolean mMultiSel = false;
	private ProgressDialog pd;
    private ArrayList<String> mIds;
	
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	private int mLastAddIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// must be requested before any content is set
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRightBtnText = (getIntent().getStringExtra(TEXT_RIGHT_BTN));
		mMultiSel = (getIntent().getBooleanExtra(BOOLEN_MULTI_SELECT, false));
		mSelects   = (getIntent().getStringArrayListExtra(DATA_REQ_IMG_IDS));
		MAX_SELECT_NUM = getIntent().getIntExtra(INT_MAX_NUM, 40);
		initViews();
		queryPhotos();
	}
	
	
	private void initViews() {
		setContentView(MResource.getIdByName(this, "layout", "selfservicesdk_show_photo_layout"));
        findViewById(MResource.getIdByName(this, "id", "btn_confim")).setVisibility(View.GONE);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "name"))).setText("手机相册");
		mContentView = ((GridView)findViewById(MResource.getIdByName(this, "id", "content")));
		mLeftBtn = ((Button)findViewById(MResource.getIdByName(this, "id", "detail_btn")));
		mLeftBtn.setOnClickListener(this);
		mRightBtn = ((Button)findViewById(MResource.getIdByName(this, "id", "ok_btn")));
		// Shows the label with the current count, e.g. "OK(3)" for three preselected ids.
		mRightBtn.setText(mRightBtnText+"("+ (mSelects==null?0: mSelects.size()) +")");
		mRightBtn.setOnClickListener(this);
		
		mAdapter = new GridAdapter();
		mContentView.setAdapter(mAdapter);
		mContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelects = mSelects==null? new ArrayList<String>():mSelects;
				HashMap<String, String> m = mAdapter.getItem(position);
				if(mMultiSel) {
					if(mSelects.contains(m.get("id"))) {
						mSelects.remove(m.get("id"));
					}else {
						// At the limit, e.g. 40 of 40, a click on an unselected image is ignored
						// and the count stays the same.
						if(mSelects.size() < MAX_SELECT_NUM) {
							mSelects.add(m.get("id"));	
						}
					}
					((GridAdapter.Holder)view.getTag()).tag.setVisibility(mSelects!=null && mSelects.contains(m.get("id"))?View.VISIBLE:View.GONE);
                    mRightBtn.setText(mRightBtnText+"("+ mSelects.size() +")");
				}else {
                    // Single mode replaces the selection, then invalidates the grid so the
                    // previously checked cell loses its overlay; the button count is not refreshed
                    // here.
                    mSelects.clear();
                    mSelects.add(m.get("id"));
                    mAdapter.notifyDataSetInvalidated();
				}
				mLastAddIndex = position;
			}
		});
	}

	public void back(View view) {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int iddetail_btn = MResource.getIdByName(getApplication(), "id", "detail_btn");
		int idok_btn = MResource.getIdByName(getApplication(), "id", "ok_btn");
		if (v.getId() == iddetail_btn) {
		}else if (v.getId() == idok_btn) {
		        Intent i = new Intent();
		        // Get the real path just on time
                ArrayList<String> ps = fillRealPaths(mSelects);
                i.putStringArrayListExtra(LIST_STRING_RESULT_PATH, ps);
                i.putStringArrayListExtra(LIST_STRING_RESULT_ID, mSelects);
                i.setAction("com.jalrelor.libselfsrv.showphoto.action");
                i.putExtra("SUCC", true);
	             i.putExtra("page", "SelfServiceShowPhotoActivity");
	             i.putExtra("requestCode", 10001);
		        setResult(10001, i);
		        finish();
		}
	}
	
	/**
	 * doInBackground always returns "update", so onPostExecute calls
	 * LibSelfSrvSDKUtils.sendBroacastInfo on the main thread and only logs if that throws.
	 */
	public class broacastTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			try
            {
                return "update";
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(null != result)
			{
			    try
			    {
		        	LibSelfSrvSDKUtils.sendBroacastInfo();
			    }
			    catch (Exception e)
                {
                    e.printStackTrace();
                }
			}
		}
		
	}
	
	private class GridAdapter extends BaseAdapter {
	    /**
	     * Same decoding as the detail pager, plus a placeholder drawable shown while each
	     * thumbnail loads.
	     */
	    DisplayImageOptions mImageOption = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(false)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(MResource.getIdByName(SelfServiceShowPhotoActivity.this, "drawable", "selfserivcesdk_default_fd_image"))
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
	    ArrayList<HashMap<String, String>> mData;
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public HashMap<String, String> getItem(int arg0) {
            return mData == null ? null : mData.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			// Inflates a cell only when there is no recycled view, and caches its two ImageViews
			// in the view's tag for reuse.
			if (convertView == null) {
				h = new Holder();
				convertView = LayoutInflater.from(SelfServiceShowPhotoActivity.this).inflate(MResource.getIdByName(SelfServiceShowPhotoActivity.this, "layout", "selfservicesdk_item_photo_layout"), null);
				h.img = (ImageView) convertView.findViewById(MResource.getIdByName(SelfServiceShowPhotoActivity.this, "id", "liaotian_item_img"));
				h.tag = (ImageView) convertView.findViewById(MResource.getIdByName(SelfServiceShowPhotoActivity.this, "id", "liantian_item_tag"));
				convertView.setTag(h);
			}else {
				h = (Holder) convertView.getTag();
			}
			HashMap<String, String> m = getItem(position);
			ImageLoader.getInstance().displayImage("file://"+m.get("p"), h.img, mImageOption);
            // Recomputed on every bind because a recycled cell still shows the previous item's
            // overlay.
            h.tag.setVisibility(mSelects!=null && mSelects.contains(m.get("id"))?View.VISIBLE:View.GONE);
			return convertView;
		}
		
		public class Holder {
			ImageView tag, img;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Runs the MediaStore query on the main thread with no filter and no sort order, so rows come
	 * in the provider's default order. Each row becomes a map of "id" and "p" (file path).
	 */
	private void queryPhotos() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		mIds = new ArrayList<String>();
		String[] ps = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		mResolver = getContentResolver();
		Cursor cr = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ps, null, null, null);
		// An empty or null cursor leaves the grid with an empty list.
		if(cr != null && cr.moveToFirst()) {
			int image_id_c = cr.getColumnIndex(MediaStore.Images.Media._ID);
			int image_path_c = cr.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				int image_id = cr.getInt(image_id_c);
				String image_path = cr.getString(image_path_c);
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("id", image_id+"");
				h.put("p", image_path);
				mIds.add(image_id+"");
				list.add(h);
			}while(cr.moveToNext());
		}
		if(cr != null) {
			cr.close();
		}

		// Needs initViews to have run first, because mAdapter is created there.
		mAdapter.mData = list;
		mAdapter.notifyDataSetChanged();
	}

	private void clear() {
		if(pd == null) {
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pd != null) {
			pd.cancel();
			pd = null;
		}
	}
	
	/**
	 * Returns null for a null or empty selection. Otherwise paths follow grid order, not click
	 * order: selection ["12","5"] with grid order 5, 12 gives [path of 5, path of 12]. Ids not
	 * found in the grid data are skipped.
	 */
	private ArrayList<String> fillRealPaths(ArrayList<String> data) {
	    ArrayList<String> paths = null;
	    if(data != null && data.size() != 0) {
	        paths = new ArrayList<String>();
	        for(HashMap<String, String> m : mAdapter.mData) {
	            if(data.contains(m.get("id"))) {
	                paths.add(m.get("p"));
	            }
	        }
	    }
	    return paths;
	}

}
