/*
 * Supplies list rows for score expenditures, one item_common_score view per entry, showing the
 * goods name, creation time and the score with a minus sign. Row views are recycled, and their
 * TextView lookups are cached in a ViewHolder kept in the view's tag.
 */
package cn.velvolor.fld.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.R;
import cn.velvolor.fld.model.bean.ScoreExpenditureBean;

import java.util.ArrayList;

/**
 * 我的积分 积分消费适配器
 * 
 */
public class ScoreExpenditureAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * The caller's list is kept by reference, so later changes to it show once the adapter is
	 * notified.
	 */
	private ArrayList<ScoreExpenditureBean> expenditures;
	private LayoutInflater inflater;

	public ScoreExpenditureAdapter(Context context,
			ArrayList<ScoreExpenditureBean> expenditures) {
		this.expenditures = expenditures;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return expenditures == null ? 0 : expenditures.size();
	}

	@Override
	public Object getItem(int position) {
		return expenditures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;

		// Inflation and findViewById happen only for new views; recycled views reuse the holder
		// from their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_common_score, parent,
					false);
			vh.typeView = (TextView) convertView
					.findViewById(R.id.tv_score_type);
			vh.scoreView= (TextView) convertView
					.findViewById(R.id.tv_score);
			vh.timeView = (TextView) convertView
					.findViewById(R.id.tv_change_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ScoreExpenditureBean expenditure = expenditures.get(position);

		// Clearing the text stops a recycled row from keeping the previous entry's goods name.
		if (expenditure.getGoodsDetail()!=null&&!StringUtil.isEmpty(expenditure.getGoodsDetail().getGoodsName())) {
			vh.typeView.setText(expenditure.getGoodsDetail().getGoodsName());
		} else {
			vh.typeView.setText("");
		}

		if (!StringUtil.isEmpty(expenditure.getFormatCreateTime())) {
			vh.timeView.setText(expenditure.getFormatCreateTime());
		}
		// An expenditure of 30 is shown as "-30".
		vh.scoreView.setText("-".concat(String.valueOf(expenditure.getExpenditureScore())));

		return convertView;
	}

	/**
	 * Caches the three TextViews of one row so that getView skips repeated lookups.
	 */
	private static class ViewHolder {
		TextView typeView;
		TextView scoreView;
		TextView timeView;

	}
}
