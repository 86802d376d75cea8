/*
 * Playback contract for an article or a URL: load with a Context, control with start, pause, reset
 * and release, and query state, duration and elapsed time.
 */
package player;

import android.content.Context;

import app.radio.model.ArticleData;

public interface Player
{
    public void load(Context context, ArticleData article);
    public void loadUrl(Context context, String url, boolean flag);

    public void pause();
    public void start();
    public void reset();
    public void release();


    public boolean isPlaying();
    public int getState();
    public void setPosition(long millis);
    public long getDuration();
    public long getElapsed();
    public void seekTo(int millis);
}
