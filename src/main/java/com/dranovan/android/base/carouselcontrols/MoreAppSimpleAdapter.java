/*
 * Grid adapter for app entries held as HashMaps, drawing each cell with a name, an icon and an add
 * marker chosen by the "selshow" flag. Icons come from the stored bytes under "ItemImage" unless
 * "icontype" is "0" and "appIcon" is a non-blank URL, in which case AsyncImageLoader is asked for
 * the bitmap; its callback puts a loaded bitmap into whichever grid cell still carries that URL as
 * its tag and saves it as PNG bytes through AppInfoBLL. setSeclection flips an entry's selshow
 * flag through AppInfoBLL and in the in-memory map. The superclass gets a null list, so the
 * overridden methods read mData instead.
 */
package com.dranovan.android.base.carouselcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dranovan.android.base.http.AsyncImageLoader;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;
import com.dranovan.sy.anroid.jxt.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class MoreAppSimpleAdapter<T> extends SimpleAdapter {

	private List<T> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	/** 本地应用的icon图片 **/
	private AsyncImageLoader asyncImageLoader;
	/** 自动线程刷新 G列表 **/
	private GridView gridView;
	private Context context;
	private LayoutInflater mInflater;
	private SimpleAdapter.ViewBinder mViewBinder;

	/**
	 * Maps each inflated row to the views found for the ids in mTo; weak keys let a row leave the
	 * map once nothing else references it.
	 */
	private final WeakHashMap<View, View[]> mHolders = new WeakHashMap<View, View[]>();

	public MoreAppSimpleAdapter(Context context, ArrayList<T> data,
			int resource, String[] from, int[] to, GridView gridView) {
		// The parent receives null data and mappings; getCount, getItem and getView are overridden
		// here to read mData and the fields below.
		super(context, null, resource, null, null);
		this.mData = data;
		this.mResource = resource;
		this.context = context;
		this.gridView = gridView;
		this.mFrom = from;
		this.mTo = to;
		asyncImageLoader = new AsyncImageLoader();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Each call toggles the flag: "1" becomes "0", and any other value becomes "1". The entry's
	 * "ItemText" name identifies the row to AppInfoBLL, and the map itself is changed, so getView
	 * shows the new marker on the next redraw; missing keys throw NullPointerException.
	 */
	public void setSeclection(int position) {
		HashMap<String, Object> map = (HashMap<String, Object>) mData
				.get(position);
		String selshow = map.get("selshow").toString();
		String appName = map.get("ItemText").toString();
		String modifselshow = "1";
		if (selshow.equals("1")) {
			modifselshow = "0";
		}
		AppInfoBLL appbll = new AppInfoBLL(this.context);
		appbll.updateSelShowByAppNamen(appName, modifselshow);
		map.remove("selshow");
		map.put("selshow", modifselshow);
		mData.set(position, (T)map);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewCache viewCache;
		// A new row gets a ViewCache tag and a recycled row reuses it, so the findViewById lookups
		// run once per row view.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.moreapp_item_menu, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		HashMap<String, Object> map = (HashMap<String, Object>) mData
				.get(position);

		ImageView imageView = viewCache.getImageView();
		String icontype = map.get("icontype").toString();
		String imageUrl = map.get("appIcon").toString();

		ImageView imageAddView = viewCache.getAddImageView();
		String selshow = map.get("selshow").toString();
		// A selshow of "1" shows add1; any other value shows add2.
		if (selshow.equals("1")) {
			imageAddView.setImageResource(R.drawable.add1);
		} else {
			imageAddView.setImageResource(R.drawable.add2);
		}
		// 添加网络的图标
		Integer appId = Integer.parseInt(map.get("ItemAppID")
				.toString());
		// Tagging the icon view with its URL lets the load callback find the matching cell later;
		// a recycled cell now tagged with a different URL is not matched, so it keeps its own
		// icon.
		imageView.setTag(imageUrl);
		Bitmap cachebitmap = null;
		if (icontype.equals("0")) {
			if (!imageUrl.trim().equals("")) {
				try {
					cachebitmap = asyncImageLoader.loadDrawable(imageUrl,
							appId,new AsyncImageLoader.ImageUrlCallback() {
								public void imageLoaded(Bitmap bitmap,
										String imageUrl,
										Integer appId) {
									if (bitmap != null) {
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										bitmap.compress(
												Bitmap.CompressFormat.PNG, 100,
												baos);
										ImageView imageViewByTag = (ImageView) gridView
												.findViewWithTag(imageUrl);
										if (imageViewByTag != null) {
											imageViewByTag.setImageBitmap(bitmap);
										}
										AppInfoBLL appbll = new AppInfoBLL(
												context);
										appbll.updateIcon(
												String.valueOf(appId),
												baos.toByteArray());
									}
								}
							});

				} catch (Exception e) {
				}
			}
		}

		// When no bitmap came back at once (a stored icon type, a blank URL, a pending load or an
		// exception swallowed above), the ItemImage bytes are decoded; they must be a non-null
		// byte array or data.length throws.
		if (cachebitmap == null) {
			byte[] data;
			data = (byte[]) map.get("ItemImage");
			Bitmap imgmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			imageView.setImageBitmap(imgmap);
		} else {
			imageView.setImageBitmap(cachebitmap);
		}

		TextView textView = viewCache.getTextView();
		textView.setText(map.get("ItemText").toString());

		return rowView;
	}

	/**
	 * Lazy holder: each getter looks up its view by id on first use and keeps it for later binds
	 * of the same row.
	 */
	public class ViewCache {
		private View baseView;
		private TextView textView;
		private ImageView imageView;
		private ImageView imageAddView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView.findViewById(R.id.Item_text);
			}
			return textView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.ItemImage);
			}
			return imageView;
		}

		public ImageView getAddImageView() {
			if (imageAddView == null) {
				imageAddView = (ImageView) baseView
						.findViewById(R.id.ItemAddImage);
			}
			return imageAddView;
		}

	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View v;
		if (convertView == null) {
			v = mInflater.inflate(resource, parent, false);

			final int[] to = mTo;
			final int count = to.length;
			final View[] holder = new View[count];

			for (int i = 0; i < count; i++) {
				holder[i] = v.findViewById(to[i]);
			}

			mHolders.put(v, holder);

			bindView(position, v);
		} else {
			v = convertView;
		}

		return v;
	}

	private void bindView(int position, View view) {
		final T dataSet = mData.get(position);

		if (dataSet == null) {
			return;
		}

		final ViewBinder binder = mViewBinder;
		final View[] holder = mHolders.get(view);

		final String[] from = mFrom;
		final int[] to = mTo;
		final int count = to.length;

		for (int i = 0; i < count; i++) {

			View v = holder[i];

			if (v != null) {
				if (v instanceof TextView) {
					HashMap<String, Object> map =  (HashMap<String, Object>) mData
							.get(position);
					setViewText((TextView) v, map.get("ItemText").toString());
				} else if (v instanceof ImageView) {
					try {
						byte[] data = (byte[]) ((HashMap<String, Object>) mData
								.get(position)).get("ItemImage");
						Bitmap imgmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
						((ImageView) v).setImageBitmap(imgmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
