/*
 * Lists share targets. Each row is an icon plus a button whose label comes from a single-entry map
 * of drawable resource id to text. setDatas supplies the rows and setShareInfoBean the content to
 * share. A button click compares the row's label with four localized service names and hands the
 * bean to the matching sharing helper. The context must be an Activity, because the click handler
 * casts it.
 */
package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.yixia.vitamio.library.R;

import io.vov.vitamio.share.ShareInfo2RenRen;
import io.vov.vitamio.share.ShareInfo2Sina;
import io.vov.vitamio.share.ShareInfo2Tencent;
import io.vov.vitamio.share.ShareInfo2WX;
import io.vov.vitamio.share.ShareInfoBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareListAdapter extends BaseAdapter {

	private List<Map<Integer, String>> mlist;
	private Context mcontext;
	private ShareInfoBean shareInfoBean;

	public ShareListAdapter(Context context) {
		this.mcontext = context;
	}

	public void setShareInfoBean(ShareInfoBean shareInfoBean) {
		this.shareInfoBean = shareInfoBean;
	}

	public void setDatas(List<Map<Integer, String>> list) {
		this.mlist = list;
	}

	@Override
	public int getCount() {
		// Before setDatas is called the list is empty rather than failing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// On first inflation the child views are looked up once and cached in the tag; recycled
		// rows reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.tablist, null);
			viewHolder.img_share_txt = (ImageView) convertView
					.findViewById(R.id.img_share_txt);
			viewHolder.btn_share_txt = (Button) convertView
					.findViewById(R.id.btn_share_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// If the data is missing or the position is out of range, the row is returned without
		// icon, text or listener.
		if (mlist == null || mlist.isEmpty() || mlist.size() <= position) {
			return convertView;
		}
		Map<Integer, String> map = mlist.get(position);
		Set<Map.Entry<Integer, String>> set = map.entrySet();
		Iterator<Map.Entry<Integer, String>> it = set.iterator();
		// Only the first entry of each map is read, and an empty map throws NoSuchElementException
		// here. Its key is used as a drawable resource id.
		Map.Entry<Integer, String> entry = it.next();
		final String value = entry.getValue();

		viewHolder.img_share_txt.setImageResource(entry.getKey());
		viewHolder.btn_share_txt.setText(value);
		// Each bind sets a new listener, replacing the old one, so a recycled button acts on this
		// row's label.
		viewHolder.btn_share_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cast throws ClassCastException for a non-Activity context. A label that
				// matches none of the four service strings does nothing.
				Activity activity = (Activity) mcontext;
				// let's begin the share!
				if (mcontext.getString(R.string.sina_weibo).equals(value)) {
					ShareInfo2Sina.getInstance().sendToSinaWeibo(activity,
							shareInfoBean);
				} else if (mcontext.getString(R.string.tencent_weibo).equals(
						value)) {
					ShareInfo2Tencent.getInstance()
							.shareInfo(activity, shareInfoBean);
				} else if (mcontext.getString(R.string.renren_wang).equals(
						value)) {
					ShareInfo2RenRen.getInstance().shareInfo(activity,
							shareInfoBean);
				} else if (mcontext.getString(R.string.tencent_weixin).equals(
						value)) {
					ShareInfo2WX.getInstance()
							.shareInfo(activity, shareInfoBean);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's icon and button so recycled views skip findViewById.
	 */
	private class ViewHolder {
		ImageView img_share_txt;
		Button btn_share_txt;
	}

}
