/*
 * Feeds a list of consultation records into rows that show the start and end time, a person, and
 * either a grade button or a grade label. getView reuses recycled rows through a Holder kept in
 * the row's tag, then rebinds the listeners and values for the record at the given position. Taps
 * on the grade button and on the detail area are not handled here. Each tap sends a Message to the
 * activity's mHandler with what set to 2 or 3 and a Bundle of the record's three ids. update swaps
 * in a new list and redraws.
 */
package com.jalrelor.libselfsrv.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrelor.data.infos.ConsultationInfoObj;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.activity.RtxInfoActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConsultaionInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ConsultationInfoObj> list;
	private RtxInfoActivity activity;
	/**
	 * Shared by every row; formats both times as year/month/day followed by 24-hour time with
	 * seconds.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	public ConsultaionInfoAdapter(RtxInfoActivity activity,
			List<ConsultationInfoObj> list) {
		super();
		this.inflater = LayoutInflater.from(activity);
		this.list = list;
		this.activity = activity;
	}

	/**
	 * Replaces the list reference and asks the list view to redraw; passing null makes getCount
	 * report zero rows.
	 */
	public void update(List<ConsultationInfoObj> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The record is read before convertView is checked; getCount bounds position, so a list
		// exists here whenever there are rows.
		final ConsultationInfoObj obj = list.get(position);
		Holder holder;
		// Only a new row pays for inflation and the eight findViewById lookups. The views are
		// stored in a Holder set as the row's tag, so recycled rows skip both.
		if (convertView == null) {
			convertView = inflater.inflate(MResource.getIdByName(activity,
					"layout", "selfservicesdk_item_consultation_info"), null);
			TextView startTime = (TextView) convertView.findViewById(MResource
					.getIdByName(activity, "id", "startTime"));
			TextView endTime = (TextView) convertView.findViewById(MResource
					.getIdByName(activity, "id", "endTime"));
			TextView person = (TextView) convertView.findViewById(MResource
					.getIdByName(activity, "id", "person"));
			LinearLayout detail = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(activity, "id",
							"detail"));
			Button button =(Button) convertView
					.findViewById(MResource.getIdByName(activity, "id",
							"grade_button"));
			TextView text =(TextView) convertView
					.findViewById(MResource.getIdByName(activity, "id",
							"grade_text"));
			LinearLayout buttonContent =  (LinearLayout) convertView
					.findViewById(MResource.getIdByName(activity, "id",
							"button_content"));
			LinearLayout textContent =(LinearLayout) convertView
					.findViewById(MResource.getIdByName(activity, "id",
							"text_content"));
			holder = new Holder();
			holder.setStartTime(startTime);
			holder.setEndTime(endTime);
			holder.setPerson(person);
			holder.setGradeButton(button);
			holder.setDetail(detail);
			holder.setGradeText(text);
			holder.setButtonContent(buttonContent);
			holder.setTextContent(textContent);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Button button= holder.getGradeButton();
		LinearLayout detail = holder.getDetail();
		// Listeners are set on every call, not only on inflation, because a recycled row would
		// otherwise still post the ids of the record it showed before. The anonymous class
		// captures the final obj for this position.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// What 2 marks a grade-button tap. Both bundles carry the same three keys, so the
				// receiving handler tells this apart from the detail tap's 3 by this field alone.
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putLong("infoId", obj.getId());
				bundle.putLong("startConsId", obj.getStartConsId());
				bundle.putLong("endConsId", obj.getEndConsId());
				msg.setData(bundle);
				activity.mHandler.sendMessage(msg);
			}
		});
		
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				Bundle bundle = new Bundle();
				bundle.putLong("infoId", obj.getId());
				bundle.putLong("startConsId", obj.getStartConsId());
				bundle.putLong("endConsId", obj.getEndConsId());
				msg.setData(bundle);
				activity.mHandler.sendMessage(msg);
			}
		});
		
		// A grade of -1 or 0 shows the grading button and hides the label; any other value shows
		// the label instead. Both branches set both visibilities because a recycled row may come
		// from either state.
		if (obj.getGrade()==-1||obj.getGrade()==0) {
			holder.getButtonContent().setVisibility(View.VISIBLE);
			holder.getTextContent().setVisibility(View.GONE);
		}else{
			holder.getButtonContent().setVisibility(View.GONE);
			holder.getTextContent().setVisibility(View.VISIBLE);
		}
		TextView startTime = holder.getStartTime();
		TextView endTime = holder.getEndTime();
		TextView person = holder.getPerson();
		TextView gradeText = holder.getGradeText();
		// Grades 1, 2 and 3 map to labels ranging from dissatisfied through basically satisfied to
		// very satisfied. Any other value leaves the label text as the recycled row had it.
		switch (obj.getGrade())
		{
		case 1:
			gradeText.setText("不满意");
			break;
		case 2:
			gradeText.setText("基本满意");
			break;
		case 3:
			gradeText.setText("非常满意");
			break;
		default:
			break;
		}
		startTime.setText(sdf.format(obj.getStartTime()));
		endTime.setText(sdf.format(obj.getEndTime()));
		person.setText(obj.getPerson());
		return convertView;
	}

	/**
	 * Caches one row's child views; each getter and setter only reads or writes its matching
	 * field.
	 */
	private class Holder {
		private TextView startTime;
		private TextView endTime;
		private TextView person;
		private Button gradeButton;
		private TextView gradeText;
		private LinearLayout detail;
		private LinearLayout buttonContent;
		private LinearLayout textContent;
		public TextView getStartTime() {
			return startTime;
		}

		public void setStartTime(TextView startTime) {
			this.startTime = startTime;
		}

		public TextView getEndTime() {
			return endTime;
		}

		public void setEndTime(TextView endTime) {
			this.endTime = endTime;
		}

		public TextView getPerson() {
			return person;
		}

		public void setPerson(TextView person) {
			this.person = person;
		}

		public Button getGradeButton() {
			return gradeButton;
		}

		public void setGradeButton(Button gradeButton) {
			this.gradeButton = gradeButton;
		}

		public TextView getGradeText() {
			return gradeText;
		}

		public void setGradeText(TextView gradeText) {
			this.gradeText = gradeText;
		}

		public LinearLayout getDetail() {
			return detail;
		}

		public void setDetail(LinearLayout detail) {
			this.detail = detail;
		}

		public LinearLayout getButtonContent() {
			return buttonContent;
		}

		public void setButtonContent(LinearLayout buttonContent) {
			this.buttonContent = buttonContent;
		}

		public LinearLayout getTextContent() {
			return textContent;
		}

		public void setTextContent(LinearLayout textContent) {
			this.textContent = textContent;
		}
	}

}
