/*
 * SAX listener for each service element. It looks up the resource named by the element's
 * attributes and records that resource in the shared holder. It then resets the resource's path
 * prefix and queue.
 */
package app.catalog2;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;
import app.services.resources.ResourceDownloader;

import java.util.AbstractMap;
import java.util.Map;

import org.xml.sax.Attributes;

public final class ServiceStartListener implements StartElementListener {
  public final BooleanHolder holder;
  public final Map services;

  public ServiceStartListener(BooleanHolder holder, AbstractMap services) {
    this.holder = holder;
    this.services = services;
  }

  @Override
  public final void start(Attributes attributes) {
    String name = attributes.getValue("name");
    String version = attributes.getValue("version");
    ResourceDownloader downloader = (ResourceDownloader) this.services.get(name);
    // The holder is set even to null for unknown names, so it never keeps the previous service's
    // resource.
    this.holder.value = downloader;
    if (downloader != null) {
      if (version == null) {
        // A missing version attribute becomes an empty prefix.
        version = "";
      }
      downloader.pathPrefix = version;
      // The queue is cleared while its monitor is held, so each matching service element starts
      // from an empty queue.
      synchronized (downloader.queue) {
        downloader.queue.clear();
      }
    }
  }

}
