/*
 * Callable that requests the latest issue information for a list of issues and returns the parsed
 * response node.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;

import java.util.List;
import java.util.concurrent.Callable;

public final class LatestIssueInfoTask implements Callable {
  public final List issues;
  public final Service service;

  public LatestIssueInfoTask(Service service, List issues) {
    this.issues = issues;
    this.service = service;
  }

  @Override
  public final Object call() {
    ApiCall apiCall = new ApiCall("get-latest-issue-info", true);
    StringBuilder sb = new StringBuilder();
    for (Issue issue : (List<Issue>) this.issues) {
      // Two issues with cids a and b give "<cid>a</cid><cid>b</cid>"; an empty list gives "".
      sb.append("<cid>");
      sb.append(issue.cid);
      sb.append("</cid>");
    }
    // The extra XML must be set before execute so that the request includes it.
    apiCall.extraXml = sb.toString();
    apiCall.execute(this.service, (String) null);
    return apiCall.responseNode;
  }
}
