/*
 * Shows a program schedule as rows of play time and program name. The row at programListId is
 * coloured red, and rows whose time has passed are coloured gray. To decide this, the controller's
 * video play date is joined with the row's time text and passed to DateUtil.calcTimeDiff. Tapping
 * a different row whose start is still ahead makes it the selected index, redraws the list and
 * tells the MediaController to switch programs after that delay. screenWidth and programlists are
 * only stored.
 */
package io.vov.vitamio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.vitamio.library.R;

import io.vov.vitamio.Constant.DateUtil;
import io.vov.vitamio.Constant.DisplayConstant;
import io.vov.vitamio.Constant.LayoutUtil;
import io.vov.vitamio.entity.Program;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ProgramListAdapter extends BaseAdapter {

	private Context context;
	private List<Program> programlist;
	private int programListId;
	private MediaController mController;
	private ProgramList programlists;
	private int screenWidth;
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public ProgramListAdapter(Context mContext, MediaController mControl, List<Program> programlist, int programListId,
			ProgramList programlists) {
		context = mContext;
		this.programlist = programlist;
		this.programListId = programListId;
		mController = mControl;
		this.programlists = programlists;
	}

	public void setProgramList(List<Program> mprogramlist){
		this.programlist = mprogramlist;
	}
	
	public void setProgramListId(int mprogramListId){
		this.programListId = mprogramListId;
	}
	
	@Override
	public int getCount() {
		return programlist.size();
	}

	@Override
	public Object getItem(int position) {
		return programlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored and a fresh row is inflated every call, so colours from an
		// earlier row never carry over to a recycled one.
		convertView = LayoutInflater.from(context).inflate(R.layout.program_list_layout, parent, false);
		// The row height scales with screen height as 80/640 of displayHeight. Multiplying first
		// keeps integer precision: for example, 1280 * 80 / 640 gives 160.
		LayoutUtil.setLayoutParams(convertView, DisplayConstant.displayHeight * 80/640 , ViewGroup.LayoutParams.MATCH_PARENT);
		
		final TextView playDate = (TextView) convertView.findViewById(R.id.playtime);
		playDate.setText(programlist.get(position).getPlayDate());
		
		final TextView programName = (TextView) convertView.findViewById(R.id.programName);
		programName.setText(programlist.get(position).getProgramName());
		
		if(position == programListId ){
			
			playDate.setTextColor(context.getResources().getColor(R.color.red));
			programName.setTextColor(context.getResources().getColor(R.color.red));
			
		}
		
		// An empty play date skips the gray check below, because no full timestamp can be built.
		String date = mController.getVideoPlayDate();
		final String playTimeStr = date + " " + playDate.getText().toString();
		
		// This runs after the red marking, so a selected row whose time is already past ends up
		// gray.
		if(!date.equals("") && DateUtil.calcTimeDiff(playTimeStr) < 0){
			
			playDate.setTextColor(context.getResources().getColor(R.color.gray));
			programName.setTextColor(context.getResources().getColor(R.color.gray));
			
		}
		
		final int index = position;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mController.show(3000);
				// A tap on the already selected row only keeps the controller visible.
				if(index != programListId){
					
					// The index is stored before the delay is known. When the delay is not
					// positive, no redraw or controller call follows.
					programListId = index;
					
					long delay = 0;
					String date = mController.getVideoPlayDate();
					String playTimeStr = date + " " + playDate.getText().toString();
					if(!date.equals("")){
						delay =  DateUtil.calcTimeDiff(playTimeStr);
					}
					// Only a positive difference, meaning a start time still ahead, switches
					// playback; an empty date leaves delay at 0. The list is redrawn with the new
					// red row before the controller receives the index, refreshes its time and
					// changes the program.
					if(delay > 0){
						
						notifyDataSetChanged();
						mController.setProgramListId(programListId);
						mController.updatePlayTime();
						mController.changeProgramPlay(delay);
					}
				}
			}
		});
		
		
		return convertView;
	}

}
