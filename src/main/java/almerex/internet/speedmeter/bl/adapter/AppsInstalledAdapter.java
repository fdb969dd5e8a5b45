/*
 * Binds a list of AppInstalled entries to rows of item_list_app_installed, showing each app's
 * icon, name and sent and received megabytes. getView inflates a row only when no recycled view is
 * passed in. ViewHolder caches the row's child views in the view's tag, so later binds skip
 * findViewById.
 */
package almerex.internet.speedmeter.bl.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import almerex.internet.speedmeter.R;
import almerex.internet.speedmeter.bl.Object.AppInstalled;

/**
 * Adapter cho danh sách ứng dụng đã cài đặt.
 */
public class AppsInstalledAdapter extends BaseAdapter {
	private Context mContext;
	List<AppInstalled> mAppList;

	public AppsInstalledAdapter(List<AppInstalled> list, Context ctx) {
		this.mContext = ctx;
		this.mAppList = list;
	}

	@Override
	public int getCount() {
		
		return mAppList.size();
	}

	@Override
	public AppInstalled getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Declares three view types although every type uses the same layout. getItemViewType
		// spreads rows over them by position % 3, so position 7 is type 1, and recycled views are
		// reused only within a type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return position % 3;
	}

	// ViewHolder giữ các view của một dòng
	class ViewHolder {
		TextView tv_name, txtReceiveValue, txtSendValue ; // tên ứng dụng và dữ liệu nhận/gửi
		TextView tv_memory;
		ImageView iv_icon; // biểu tượng ứng dụng

		public ViewHolder(View view) {
			iv_icon = view.findViewById(R.id.iv_icon);
			txtReceiveValue = view.findViewById(R.id.txtReceiveValue);
			txtSendValue = view.findViewById(R.id.txtSendValue);
			tv_name = view.findViewById(R.id.tv_name);
			tv_memory = view.findViewById(R.id.tv_memory);

			// lưu holder vào tag của view
			view.setTag(this);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_app_installed,
					null);
			holder = new ViewHolder(convertView);
		}

		// Read from the tag for both fresh and recycled rows, since the ViewHolder constructor
		// stores itself there.
		holder = (ViewHolder) convertView.getTag();
		AppInstalled item = getItem(position);

		// Biểu tượng ứng dụng
		try {
			// The icon is looked up by package name on every bind; a package that cannot be found
			// falls back to the system's default activity icon.
			holder.iv_icon.setImageDrawable(mContext.getPackageManager()
					.getApplicationIcon(item.pkgName));
		} catch (PackageManager.NameNotFoundException e) {
			holder.iv_icon.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
			e.printStackTrace();
		}

		holder.txtSendValue.setText("S: " + String.valueOf(item.sendDataMB) + "MB");
		holder.txtReceiveValue.setText("R: " + String.valueOf(item.reciveDataMB) + "MB");
		// Tên ứng dụng
		holder.tv_name.setText(item.appname);

		return convertView;
	}	

}
