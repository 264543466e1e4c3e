/*
 * Plays an audio course through Player, with a seek bar and an "elapsed/total" label, pauses
 * around incoming calls, and reports study progress like the video screen. Each onResume builds a
 * new Player, starts a 250 ms label refresh, sends "start" and schedules "unto" every 30 seconds.
 * onPause undoes all of that, stops the player and sends "". Dragging the seek bar keeps the
 * target time in milliseconds, and releasing it seeks there. The call-state listener is registered
 * in initView and removed in onDestroy.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimelio.entity.RecordCallbackEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.RecordNonScromPercentService;
import com.mimelio.utils.Player;
import com.mimelio.utils.StringUtil;

public class VoiceCourseActivity extends BaseActivity implements
		View.OnClickListener , HttpAysnResultInterface{

	private String courseUrl; //声音播放地址
	private Player player;
	private SeekBar skbProgress;
	private Button btnPlayUrl;
	private String taskId;
	private TextView mTextViewCourseName;
	private TextView mTextViewCourseInfo;
	private TextView mTextViewPlayTime;
	private Boolean mediaPlayerInited = false;
	/**
	 * Blank until the first NON_RECORD_SCROM reply supplies an id; after that the same id is sent
	 * back with every record.
	 */
	private String recordId = "";
	/**
	 * Runs only the 30-second progress timer; mHandler runs the label refresh.
	 */
	private Handler handler = new Handler();
	private MyPhoneListener phoneListener = new MyPhoneListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseUrl = getIntent().getExtras().getString("courseUrl");
		setContentView(R.layout.audio_player_activity);
		taskId = getIntent().getExtras().getString("taskId");
		initView();
	}
	
	private void initView() {
		btnPlayUrl = (Button) this.findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(this);
	
		this.skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		skbProgress.setProgress(0);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// From here on, call-state changes reach MyPhoneListener, even before onResume has created
		// a player.
		telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		
		findViewById(R.id.textview_back).setOnClickListener(this);
		
		mTextViewCourseInfo = (TextView) findViewById(R.id.textview_courseinfo);
		mTextViewPlayTime = (TextView) findViewById(R.id.textview_time);
	}
	/**
	 * Builds a new service for each call, and its reply arrives in dataCallBack.
	 */
	private void recordNonScrom(String submitRecord){
		RecordNonScromPercentService service = new RecordNonScromPercentService(this, HttpTagUtil.NON_RECORD_SCROM, this);
		service.record(taskId, submitRecord, recordId);
	}
	
	/**
	 * Reposts itself every 30 seconds until onPause removes it.
	 */
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			 recordNonScrom("unto");
			 handler.postDelayed(this, 30000L);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		case R.id.btnPlayUrl:
			// A true result is shown with the play icon, a false one with the pause icon.
			boolean fOnPause = player.playOrPause();
			if (fOnPause) {
				btnPlayUrl.setBackgroundResource(R.drawable.audio_play);
			} else {
				btnPlayUrl.setBackgroundResource(R.drawable.audio_pause);
			}

			break;
		}
	}
	
	private void setTimerText(int currentPosition, int duration) {
		mTextViewPlayTime.setText(getFormatedTime(currentPosition) + "/" +getFormatedTime(duration));
	}
	
	/**
	 * For example, 3725000 ms gives hour 1, minute 2, second 5, so "01:02:05", while 65000 gives
	 * "01:05". Hours wrap at 24.
	 */
	private String getFormatedTime(int intTime){
		int second =  (intTime/1000) % 60;
		int minute = (intTime/60000) % 60;
		int hour = (intTime/3600000) % 24;
		if(hour > 0){
			return String.format("%02d:%02d:%02d", hour,minute,second);
		}
		return String.format("%02d:%02d", minute,second);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new Player is built on every resume; the previous one was stopped in onPause.
		startPlay();
		mHandler.post(runnable);
		recordNonScrom("start");
		handler.postDelayed(runnable2, 30000L);
	}

	private void startPlay() {
		player = new Player(courseUrl, skbProgress);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(runnable);
		player.stop();
		handler.removeCallbacks(runnable2);
		recordNonScrom("");
	}

	/**
	 * The progress field holds the target time in milliseconds, recomputed on every change. For
	 * example, with max 100, a 200000 ms duration and a bar value of 25, it becomes 50000.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
			// This compares the raw bar value, not the converted time, against 100.
			if (progress == 100) {
				btnPlayUrl.setBackgroundResource(R.drawable.audio_play);
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// The seek happens only on release. The pause flag is then made to match whether
			// mediaPlayer is actually playing.
			player.mediaPlayer.seekTo(progress);
			player.pause = !player.mediaPlayer.isPlaying();
		}

	}

	private final class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Other call states, such as off-hook, are ignored. The listener is registered in
			// onCreate, so it can be called before onResume builds the player.
			if (player == null) {
				return;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				player.callIsComing();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				player.callIsDown();
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops the player before finishing, then still hands the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			player.stop();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		player = null;
	}
	@Override
	protected String getActivityName() {
		return "VoiceCourseActivity";
	}

	private Handler mHandler=new Handler();
    
    /**
     * While the bar is pressed, shows the time under the thumb instead of the playing position.
     * For example, at 30 of 100 with a 200000 ms duration it shows "01:00/03:20". It reposts every
     * 250 ms until onPause removes it.
     */
    private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			if(skbProgress.isPressed()){
				int iNewPosition =(int) (player.getDuration()*((float)skbProgress.getProgress()/skbProgress.getMax()));
				setTimerText(iNewPosition,player.getDuration());
			}else{
				setTimerText(player.getCurrentPosition(),player.getDuration());
			}
			mHandler.postDelayed(this, 250);
		}
	};
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.NON_RECORD_SCROM: //记录非scrom 位置
				if (result != null) {
					RecordCallbackEntity recordCallbackEntity = (RecordCallbackEntity) result;
					if (recordCallbackEntity != null && recordCallbackEntity.getData() != null && StringUtil.isBlank(recordId)) {
						recordId = recordCallbackEntity.getData().getRecordId();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
