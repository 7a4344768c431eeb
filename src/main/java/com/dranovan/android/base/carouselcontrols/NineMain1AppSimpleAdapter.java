/*
 * Grid adapter for app entries that works like MoreAppSimpleAdapter but inflates the layout passed
 * as resource and, instead of a selshow marker, shows a delete marker on the single position held
 * in selDelIndex. Callers set that position with setDecIndex, read it back with GetDelIndex and
 * can swap the backing list with setmData; none of these redraw the grid. Icons come either from
 * stored ItemImage bytes or, when icontype is "0" and appIcon is a non-blank URL, from
 * AsyncImageLoader, whose callback fills the cell still tagged with that URL and saves PNG bytes
 * through AppInfoBLL.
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

public class NineMain1AppSimpleAdapter<T> extends SimpleAdapter {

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
	/** 选择删除当前显示容器的项目，并记录当前显示的容器的索引值 **/
	private int selDelIndex = -1;

	private final WeakHashMap<View, View[]> mHolders = new WeakHashMap<View, View[]>();

	
	public NineMain1AppSimpleAdapter(Context context, ArrayList<T> data,
			int resource, String[] from, int[] to, GridView gridView) {
		// The parent receives null data and mappings; the overridden methods here read mData
		// instead.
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

	public void setDecIndex(int pos){
		this.selDelIndex = pos;
	}
	
	/**
	 * Replaces the reference only; getCount and getView read the new list on the next layout pass.
	 */
	public void setmData(ArrayList<T> ardata){
		this.mData = ardata;
	}
	
	public int GetDelIndex(){
		return  this.selDelIndex;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewCache viewCache;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Uses the layout given to the constructor, which must contain item_text, ItemImage
			// and ItemImageDel, or the view getters return null and the setters below throw.
			rowView = inflater.inflate(mResource, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		HashMap<String, Object> map = (HashMap<String, Object>) mData.get(position);

		ImageView imageView = viewCache.getImageView();
		String icontype = map.get("icontype").toString();
		String imageUrl = map.get("appIcon").toString();

		// Parsed for every cell before the icon branch, so a non-numeric ItemAppID throws
		// NumberFormatException even when no URL is loaded.
		Integer appId = Integer.parseInt(map.get("ItemAppID")
				.toString());
		imageView.setTag(imageUrl);

		ImageView imageDelView = viewCache.getItemImageDel();
		// Example: after setDecIndex(2), cell 2 gets k_ljx and every other cell gets tmbg, which
		// also resets a recycled cell that showed the marker before.
		if (selDelIndex == position) {
			imageDelView.setImageResource(R.drawable.k_ljx);
		} else {
			imageDelView.setImageResource(R.drawable.tmbg);
		}
		
		Bitmap cachebitmap = null;
		if (icontype.equals("0")) {
			if (!imageUrl.trim().equals("")) {
				try {
					// An exception from loadDrawable is swallowed and leaves cachebitmap null, so
					// the stored bytes are shown instead.
					cachebitmap = asyncImageLoader.loadDrawable(imageUrl,
							appId, new AsyncImageLoader.ImageUrlCallback() {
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
										appbll.updateIcon(String.valueOf(appId),
												baos.toByteArray());
									}
								}
							});

				} catch (Exception e) {
				}
			}
		}

		// When no bitmap came back, ItemImage must hold a byte array; BitmapFactory returns null
		// for bytes it cannot decode, which leaves the image empty.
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
	 * Each getter finds its view by id once and keeps it for later binds of the same row.
	 */
	public class ViewCache {
		private View baseView;
		private TextView textView;
		private ImageView imageView;
		private ImageView ItemImageDel;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView.findViewById(R.id.item_text);
			}
			return textView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.ItemImage);
			}
			return imageView;
		}
		
		public ImageView getItemImageDel() {
			if (ItemImageDel == null) {
				ItemImageDel = (ImageView) baseView.findViewById(R.id.ItemImageDel);
			}
			return ItemImageDel;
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
