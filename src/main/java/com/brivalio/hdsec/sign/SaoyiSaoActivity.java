/*
 * Runs a meeting sign-in screen. It shows the meeting details carried in the launching Intent and
 * sets up the preview surface. The text returned by result.e() in handleDecode is read as a JSON
 * map, and its userId is posted with the Intent's "id" to the check-in endpoint. hasSurface and
 * captureHandler carry state across lifecycle calls: onResume initializes at once or waits for
 * surfaceCreated, and onPause drops captureHandler so that a fresh d is built next time. Every
 * outcome schedules a message to restartHandler (calls b()) or finishHandler (calls b() and then
 * finishes).
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing2.view.ViewfinderViewBorder;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;

import h.e.b.q_2;
import h.e.c.c.f_2;
import h.e.c.e.a.c;
import h.e.c.e.a.d;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * 启动会议签到
 */
public class SaoyiSaoActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Set true only in surfaceCreated and false in surfaceDestroyed. onResume reads it to choose
	 * between calling initCamera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null along with characterSet on every resume, and passed unchanged into each new d.
	 */
	private Vector<h.e.b.a> decodeFormats;
	private String characterSet;
	private f_2 inactivityTimer;
	/**
	 * Created lazily by initBeepSound and released in onDestroy. It stays null if beeping was off
	 * on the first resume or if preparing the resource failed.
	 */
	private MediaPlayer beepPlayer;
	/**
	 * Recomputed on each resume: it is false whenever the ringer is not in normal mode, so silent
	 * or vibrate mode suppresses the sound without releasing beepPlayer.
	 */
	private boolean playBeep;
	private boolean shouldVibrate;
	/**
	 * Null between onPause and the next successful initCamera, so every use below checks for null
	 * first.
	 */
	private d captureHandler;
	private ViewfinderViewBorder viewfinderView;

	/**
	 * Message contents are ignored. A delayed message that arrives after onPause or onDestroy
	 * finds captureHandler null and does nothing.
	 */
	Handler restartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (captureHandler != null) { captureHandler.b();
			}
		}
	};

	/**
	 * Same null guard as restartHandler, but the activity is finished even when captureHandler is
	 * already gone.
	 */
	Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (captureHandler != null) {
				captureHandler.b();
			}
			finish();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_meeting_saoyisao_2);
		TextView resultTopTitle = (TextView) findViewById(R.id.resultTopTitle);//会议主题
		TextView timeTopTitle = (TextView) findViewById(R.id.timeTopTitle);//时间
		TextView addressTopTitle = (TextView) findViewById(R.id.addressTopTitle);
		TextView userListSum = (TextView) findViewById(R.id.userListSum);//签到人数
		TextView addressDetailed = (TextView) findViewById(R.id.addressDetailed);//地址简介
		resultTopTitle.setText(getIntent().getStringExtra("resultTopTitle"));
		timeTopTitle.setText(getIntent().getStringExtra("timeTopTitle"));
		addressTopTitle.setText(getIntent().getStringExtra("addressTopTitle"));

		String addressDetailedText=getIntent().getStringExtra("addressDetailed");
		// When haveDetail is true the detail view is hidden and the addressDetailed extra is
		// unused; otherwise its text is shown, even if it is null.
		if (getIntent().getBooleanExtra("haveDetail",false)){
			addressDetailed.setVisibility(View.GONE);
		}else {
			addressDetailed.setText(addressDetailedText);
		}

		userListSum.setText(getIntent().getStringExtra("userListSum"));
		// Runs once per creation, which in the lifecycle order comes before any c.f() call in
		// onResume, initCamera or onPause.
		c.a(getApplication());
		viewfinderView = (ViewfinderViewBorder) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new f_2(this);
	}

	@Override
	protected void onDestroy() {

		inactivityTimer.b();
		// Clearing the field turns any still-queued restartHandler or finishHandler message into a
		// no-op apart from finish().
		captureHandler = null;
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with an empty "result" extra rather than the default cancel
		// result, so the caller always gets a result bundle.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", "");
			resultIntent.putExtras(bundle);
			SaoyiSaoActivity.this.setResult(RESULT_OK, resultIntent);
			SaoyiSaoActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// a() is called and the reference dropped, so the next initCamera builds a new d instead
		// of reusing this one.
		if (captureHandler != null) {
			captureHandler.a();
			captureHandler = null;
		}
		c.f().a();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// Without a surface yet, registering this activity as the callback defers initCamera
			// to surfaceCreated.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// 设置参数
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(SaoyiSaoActivity.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}

		initBeepSound();
		shouldVibrate = true;
	}

	private void initBeepSound() {
		// The player is built once; later resumes reuse it even if the ringer mode has changed
		// since.
		if (playBeep && beepPlayer == null) {
			// Play the beep on the music stream.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				// Offset and length select the raw beep resource inside the shared file
				// descriptor, which can be closed once the data source is set.
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer.release();
				beepPlayer = null;
			}
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If this throws an IOException or RuntimeException the method returns early and no d
			// is created, leaving captureHandler null until the next attempt.
			c.f().a(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new d(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against repeated callbacks: initialization and the first b() happen only on the
		// transition from no surface to surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
			if (captureHandler != null) {
				captureHandler.b();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will then wait for surfaceCreated instead of initializing directly.
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Handle scan result
	 *
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(q_2 result, Bitmap barcode) {
		// Rejects text starting with "http:" and text that does not parse to a map; each case
		// shows a toast and restarts after 3500 ms. Server outcomes restart after 3500 ms (result
		// true or false) or 500 ms (most error codes). For example, error "100066" shows the
		// one-hour-early message and restarts after 500 ms, while "100067" shows the meeting-ended
		// message and finishes after 2000 ms.
		inactivityTimer.a();
		playBeepAndVibrate();
		String resultString = result.e();
		if (resultString.startsWith("http:")) {
			Toast.makeText(getApplicationContext(), "请扫描正确的二维码", Toast.LENGTH_LONG).show();
			restartHandler.sendMessageDelayed(new Message(), 3500);
		} else {

			String ids = getIntent().getStringExtra("id");
			final net.tsz.afinal.e.b params = new net.tsz.afinal.e.b();
			params.a("checkInMeetingId",ids);
			Map tempMap;
			// A RuntimeException thrown while parsing is treated the same as a null map.
			try {
				tempMap = (Map) CommonUtils.fromJson(resultString, new TypeToken<Map<String, String>>() {}.getType());
			} catch (RuntimeException e) {
				tempMap = null;
			}
			if (tempMap == null) {
				Toast.makeText(getApplicationContext(), "请扫描正确的二维码", Toast.LENGTH_LONG).show();
				restartHandler.sendMessageDelayed(new Message(), 3500);
				return;
			}

			// A missing "userId" key yields null here, and that null is what gets sent.
			params.a("userId", (String) tempMap.get("userId"));

			String userId = (String) tempMap.get("userId");

			LogUtil.logError(SaoyiSaoActivity.class, "http://server.example:8080/hdsec//checkIn/checkInForMeeting?userId=" + userId + "&checkInMeetingId=" + ids);
			new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//checkIn/checkInForMeeting", params, new ApiClient.ResultCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult result) {

					LogUtil.logError(getClass(),new Gson().toJson(result));
					if (result.result){
						Toast.makeText(getApplicationContext(), "扫描成功", Toast.LENGTH_LONG).show();
						restartHandler.sendMessageDelayed(new Message(), 3500);
					} else {
						LogUtil.logError(getClass(),new Gson().toJson(result));
						Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_LONG).show();
						restartHandler.sendMessageDelayed(new Message(), 3500);
					}
				}

				@Override
				public void onError(String errorCode, String errorMsg) {

					LogUtil.logError(getClass(),"扫描失败[ "+errorMsg+" ]");
					if (errorCode.equals("100065")) {
						Toast.makeText(getApplicationContext(), "该员工已签过到", Toast.LENGTH_LONG).show();
						restartHandler.sendMessageDelayed(new Message(), 500);
					} else if (errorCode.equals("100066")) {
						Toast.makeText(getApplicationContext(), "会议只能提前1小时签到", Toast.LENGTH_LONG).show();
						restartHandler.sendMessageDelayed(new Message(), 500);
					} else if (errorCode.equals("100067")) {
						Toast.makeText(getApplicationContext(), "会议已结束，无法签到", Toast.LENGTH_LONG).show();
						finishHandler.sendMessageDelayed(new Message(), 2000);
					} else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
						restartHandler.sendMessageDelayed(new Message(), 500);
					}
				}
			},BaseResult.class);
		}
	}

	/**
	 * Play beep and vibrate
	 */
	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (shouldVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(SaoyiSaoActivity.this.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * Refreshes the viewfinder
	 */
	public void refreshViewfinder() {
		viewfinderView.a();
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public ViewfinderViewBorder getViewfinderView() {
		return viewfinderView;
	}
}
