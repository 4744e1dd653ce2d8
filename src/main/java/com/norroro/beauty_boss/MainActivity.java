package com.norroro.beauty_boss;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

import sdk.com.Joyreach.R;

/**
 * 播放影片：播放 Intent 中 "file" 指定的文件，播放完毕返回游戏
 */
public class MainActivity extends Activity
{
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String file = getIntent().getStringExtra("file");
        Log.i("MainActivity", "play file:" + file);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        // Finishing on completion returns to the screen that started the video.
        mVideoView.setOnCompletionListener(new OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                finish();
            }
        });
        // The listener is set before playback starts, so even a very short clip closes the
        // activity.
        mVideoView.setVideoPath(file);
        mVideoView.start();
    }
}
