package app.content;

import app.config4.DalraVanConfiguration;
import app.config4.NotificationTitles;

/**
 * Suspend-style accessors that return flows of co-branding and notification title results.
 */
public interface ContentSource {
    Object getLatestFlow(hy.d_2<? super n10.f_2<dy.j_2<DalraVanConfiguration>>> continuation);

    Object getTopFlow(hy.d_2<? super n10.f_2<dy.j_2<NotificationTitles>>> continuation);
}
