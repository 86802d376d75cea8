/*
 * Owns the shared image-loading pool and the map of requests per view, which LoaderExecutor fills
 * on execute and empties after each run. hashUrl turns a URL into a compact base-36 key string.
 */
package app.imageloader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.downloads.TaskExecutor;
import app.logging.Logger2;

public final class ImageLoaderManager extends TaskExecutor {
  public enum SizeMode {
    None,
    Width,
    Height
  }

  /**
   * Keyed by ImageRequest.keyHash, so each view key holds at most one entry; LoaderExecutor looks
   * it up to cancel an older request for the same view.
   */
  public final ConcurrentHashMap<Integer, TaskExecutor.CancellableTask> pendingRequests = new ConcurrentHashMap<>();


  @Override
  public final void shutdown() {
    super.shutdown();
    pendingRequests.clear();
  }

  public ImageLoaderManager() {
    super("ImageLoaderManager-Default");
    // Uses twice coreCount threads as both core and maximum, a one-second keep-alive and at most
    // 128 queued tasks; once the queue is full, the pool's default rejection throws.
    executor = new LoaderExecutor(this, coreCount * 2, coreCount * 2, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(128),
        new NamedThreadFactory("ImageLoaderManager-Default"));
  }

  public static ImageLoaderManager instance;
  public static ImageLoaderManager getInstance() {
    if (instance == null) {
      synchronized (ImageLoaderManager.class) {
        if (instance == null)
          instance = new ImageLoaderManager();
      }
    }
    return instance;
  }

  public static String hashUrl(String url) {
    url = url.replaceAll("http://[^/]+/", "/");

    MessageDigest messageDigest = null;
    try {
      messageDigest = MessageDigest.getInstance("");
    } catch (NoSuchAlgorithmException e) {
      Logger2.log(e);
    }
    messageDigest.update(url.getBytes());
    // The digest bytes are read as a signed number, made positive and written in base 36.
    return new BigInteger(messageDigest.digest()).abs().toString(36);
  }

}
