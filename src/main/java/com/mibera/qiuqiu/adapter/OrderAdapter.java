/*
 * Binds OrderInfo entries to orderitem rows that show company, state label, title, unit points,
 * quantity, total points, order number, time, spec summary and product picture. Tapping a row's
 * delete text creates an HttpManager bound to this adapter's Handler and requests orderDel. When
 * that Handler receives message 1, it shows a toast and, if an OrderListener was set through
 * setOrderListener, passes it the parsed "orderId" value from the message data. The list is used
 * as given, so getCount needs it to be non-null.
 */
package com.mibera.qiuqiu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.BitmapUtils;
import com.mibera.qiuqiu.mode.OrderInfo;
import com.mibera.qiuqiu.mode.Spec;
import com.mibera.qiuqiu.utils.OrderListener;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	List<OrderInfo> list;
	Context ctx;
	private LayoutInflater layout;
	private HttpManager manager;
	/**
	 * Set through setOrderListener and null until then; the Handler checks for null before calling
	 * it.
	 */
	private OrderListener orderListener;

	public void setOrderListener(OrderListener orderListener) {
		this.orderListener = orderListener;
	}

	public OrderAdapter(Context ctx, List<OrderInfo> list) {
		this.ctx = ctx;
		this.list = list;
		layout = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.orderitem, null);
			holder.orderName = (TextView) convertView.findViewById(R.id.orderName);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.jieshao = (TextView) convertView.findViewById(R.id.jieshao);
			holder.guige = (TextView) convertView.findViewById(R.id.guige);
			holder.jifenNum = (TextView) convertView.findViewById(R.id.jifenNum);
			holder.orderid = (TextView) convertView.findViewById(R.id.order_no);
			holder.ordertime = (TextView) convertView.findViewById(R.id.order_time);
			holder.Number = (TextView) convertView.findViewById(R.id.Number);
			holder.allJifen = (TextView) convertView.findViewById(R.id.allJifen);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// index is captured so the delete request uses the row that is currently bound. The row
		// index is sent as text as orderDel's second argument.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager = new HttpManager(ctx, handler);
				manager.orderDel(list.get(index).getOrderId(), index + "");
			}
		});
		if (list.get(position).getCompanyName() != null) {
			holder.orderName.setText(list.get(position).getCompanyName());
		}
		// Cleared first so a recycled row does not keep a previous order's label when this state
		// is null or unmatched.
		holder.state.setText("");
		if (list.get(position).getOrderState() != null) {
			// Only states "1", "2" and "3" have labels. Any other value shows none.
			if (list.get(position).getOrderState().equals("1")) {
				holder.state.setText("已支付");
			} else if (list.get(position).getOrderState().equals("2")) {
				holder.state.setText("派发中");
			} else if (list.get(position).getOrderState().equals("3")) {
				holder.state.setText("已收货");
			}
		}
		if (list.get(position).getOrderTitle() != null) {
			holder.jieshao.setText(list.get(position).getOrderTitle());
		}
		if (list.get(position).getIntegral() != null) {
			holder.jifenNum.setText(list.get(position).getIntegral() + "积分");
		}
		if (list.get(position).getNumber() != null) {
			holder.Number.setText("x" + list.get(position).getNumber());
		}

		OrderInfo orderinfo = list.get(position);
		String integral = orderinfo.getIntegral();
		String number = orderinfo.getNumber();
		// Total points are unit points times quantity, so "50" and "3" give "150". Both must be
		// integer text, or parseInt throws NumberFormatException.
		if (integral != null && number != null) {
			int ii = Integer.parseInt(integral);
			int jj = Integer.parseInt(number);
			holder.allJifen.setText(ii * jj + "");
		}
		holder.orderid.setText("订单编号：" + orderinfo.getOrderNumber());
		holder.ordertime.setText("交易时间：" + orderinfo.getOrderTime());
		// getSpec must return a list. Each spec adds "name:type" plus four spaces, so Color/Red
		// and Size/L give "Color:Red    Size:L    ".
		List<Spec> specList = orderinfo.getSpec();
		StringBuffer specText = new StringBuffer("");
		for (int i = 0; i < specList.size(); i++) {
			specText.append(specList.get(i).getSpecName() + ":");
			specText.append(specList.get(i).getTypeName() + "    ");
		}
		holder.guige.setText(specText);
		BitmapUtils bitmapUtils = new BitmapUtils(ctx);
		// With no product picture, the ImageView keeps whatever image the recycled row had.
		if (list.get(position).getProPic() != null) {
			bitmapUtils.display(holder.picture, orderinfo.getProPic());
		}
		return convertView;
	}

	class ViewHolder {
		TextView orderName, guige, Number, jifenNum, state, jieshao, orderid,
				ordertime, delete, allJifen;
		ImageView picture;
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates the adapter, and handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(ctx, "刪除成功！");
				// The success toast appears even when no OrderListener is set.
				if (orderListener != null && msg.getData().getString("orderId") != null) {
					// The "orderId" entry must be integer text, because parseInt throws on
					// anything else.
					int jj = Integer.parseInt(msg.getData().getString(
							"orderId"));
					orderListener.deleteOrder(jj);
				}
				break;
			default:
				break;
			}

		}
	};
}
