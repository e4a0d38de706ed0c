/*
 * Opens a video screen. The layout's VideoView gets a MediaController for pausing and seeking,
 * takes the path from the starting intent and starts playing as soon as the activity is created.
 */
package com.welvatro.byx.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvatro.byx.R;

/**
 * Plays the video at the address it is given (extra "path"), with the usual controls.
 */
public class PlayActivity extends Activity {
	private VideoView videoview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		videoview = (VideoView) findViewById(R.id.videoview);
		videoview.setMediaController(new MediaController(this));
		videoview.setVideoPath(getIntent().getStringExtra("path"));
		videoview.start();
	}
}
